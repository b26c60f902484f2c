/*
 * Steps one body part's character-creation kit to the previous or next kit. Hidden kits and kits
 * for other body parts are skipped, then the creation screen is flagged for refresh.
 */
package com.seltera.client;

public class IdentityKitPicker {
	
	
	
	public static void cycleIdentityKit(int partId, int sub, boolean increase) {
		int identityKit = Client.instance.selectedIdentityKitBodyPartModel[partId];

		if (identityKit == -1){
			return;
		}

		// When increase is false, an accepted kit's bodyPartId must equal partId plus 7.
		int partOffset = increase ? 0 : 7;

		System.out.println(partId + ", " + sub + ", " + identityKit + ", offset " + partOffset);

		do {
			// sub 0 steps backwards with wraparound, so kit 0 becomes count - 1; any other value
			// steps forwards.
			if (sub == 0) {
				identityKit--;
				identityKit = (identityKit + IdentityKit.count) % IdentityKit.count;
			} else {
				identityKit++;
				identityKit %= IdentityKit.count;
			}
		} while (isConflicting(identityKit, partId, partOffset, increase));

		Client.instance.selectedIdentityKitBodyPartModel[partId] = identityKit;

		Client.instance.updateCharacterCreation = true;
	}

	private static boolean isConflicting(int identityKit, int partId, int partOffset, boolean increase) {
		IdentityKit def = IdentityKit.kits[identityKit];
		return def.hidden || def.bodyPartId != partId + partOffset;
	}

}
