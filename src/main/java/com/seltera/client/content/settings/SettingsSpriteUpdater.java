/*
 * Pushes the Client's boolean settings into the settings interface as switch sprites, then syncs
 * each toggle setting's enabled state from those sprites. The sprite writes must run first because
 * the sync pass reads them back, matching each toggle to the switch one id below its toggle id.
 * Switch ids step by 4 within each block.
 */
package com.seltera.client.content.settings;

import com.seltera.client.Client;
import com.seltera.client.RSInterface;
import com.seltera.client.content.settings.categories.Option;
import com.seltera.client.content.settings.categories.OptionCategory;

public class SettingsSpriteUpdater {
	/**
	 * Sets each toggle's sprite from its Client flag: cacheSprite[2500] when true,
	 * cacheSprite[2499] when false, and each toggle row's state from its sprite. It only reads the
	 * flags, so call it after flags change to keep the buttons in step. Every listed interface must
	 * exist and cacheSprite must hold at least 2501 entries.
	 */
	public static void refreshSettingSprites() {

		// Each line picks sprite 2500 or 2499 by one flag: with experienceOrb true, 49057 gets
		// cacheSprite[2500], and a toggle whose id were 49058 would then be synced to enabled
		// below.
		RSInterface.interfaceCache[49057].sprite = Client.cacheSprite[(Client.experienceOrb ? 2500 : 2499)];
		RSInterface.interfaceCache[49061].sprite = Client.cacheSprite[(Client.specOrb ? 2500 : 2499)];
		RSInterface.interfaceCache[49065].sprite = Client.cacheSprite[(Client.orbs ? 2500 : 2499)];

		// Second block, 49215 to 49243 in steps of 4, eight flags; a switch missing from this list
		// keeps whatever sprite it had, and the loop below syncs from that stale sprite.
		RSInterface.interfaceCache[49215].sprite = Client.cacheSprite[(Client.x10Damage ? 2500 : 2499)];
		RSInterface.interfaceCache[49219].sprite = Client.cacheSprite[(Client.newHitPointsBar ? 2500 : 2499)];
		RSInterface.interfaceCache[49223].sprite = Client.cacheSprite[(Client.newClick ? 2500 : 2499)];
		RSInterface.interfaceCache[49227].sprite = Client.cacheSprite[(Client.newFont ? 2500 : 2499)];
		RSInterface.interfaceCache[49231].sprite = Client.cacheSprite[(Client.displayChatboxTime ? 2500 : 2499)];
		RSInterface.interfaceCache[49235].sprite = Client.cacheSprite[(Client.fpsOn ? 2500 : 2499)];
		RSInterface.interfaceCache[49239].sprite = Client.cacheSprite[(Client.snowParticles ? 2500 : 2499)];
		RSInterface.interfaceCache[49243].sprite = Client.cacheSprite[(Client.maxHitHitplat ? 2500 : 2499)];

		// Third block, 49365 to 49385, six flags; these writes can go in any order among
		// themselves, as long as all of them come before the loop.
		RSInterface.interfaceCache[49365].sprite = Client.cacheSprite[(Client.scrollZoom ? 2500 : 2499)];
		RSInterface.interfaceCache[49369].sprite = Client.cacheSprite[(Client.mouseCameraRotate ? 2500 : 2499)];
		RSInterface.interfaceCache[49373].sprite = Client.cacheSprite[(Client.shiftDrop ? 2500 : 2499)];
		RSInterface.interfaceCache[49377].sprite = Client.cacheSprite[(Client.maximizable ? 2500 : 2499)];
		RSInterface.interfaceCache[49381].sprite = Client.cacheSprite[(Client.mouseRightClickFix ? 2500 : 2499)];
		RSInterface.interfaceCache[49385].sprite = Client.cacheSprite[(Client.profanityFilter ? 2500 : 2499)];

		// Fourth block, 49515 to 49539, seven flags.
		RSInterface.interfaceCache[49515].sprite = Client.cacheSprite[(Client.smoothShading ? 2500 : 2499)];
		RSInterface.interfaceCache[49519].sprite = Client.cacheSprite[(Client.smoothShadow ? 2500 : 2499)];
		RSInterface.interfaceCache[49523].sprite = Client.cacheSprite[(Client.tweening ? 2500 : 2499)];
		RSInterface.interfaceCache[49527].sprite = Client.cacheSprite[(Client.otherFloorTexturing ? 2500 : 2499)];
		RSInterface.interfaceCache[49531].sprite = Client.cacheSprite[(Client.smoothMiniMap ? 2500 : 2499)];
		RSInterface.interfaceCache[49535].sprite = Client.cacheSprite[(Client.enableRoof ? 2500 : 2499)];
		RSInterface.interfaceCache[49539].sprite = Client.cacheSprite[(Client.movingWater ? 2500 : 2499)];

		// Fifth block, 49657 to 49697, eleven flags, the longest run.
		RSInterface.interfaceCache[49657].sprite = Client.cacheSprite[(Client.bossKillCountMessage ? 2500 : 2499)];
		RSInterface.interfaceCache[49661].sprite = Client.cacheSprite[(Client.profilePrivacyOn ? 2500 : 2499)];
		RSInterface.interfaceCache[49665].sprite = Client.cacheSprite[(Client.teleportWarning ? 2500 : 2499)];
		RSInterface.interfaceCache[49669].sprite = Client.cacheSprite[(Client.killScreenshots ? 2500 : 2499)];
		RSInterface.interfaceCache[49673].sprite = Client.cacheSprite[(Client.xpLock ? 2500 : 2499)];
		RSInterface.interfaceCache[49677].sprite = Client.cacheSprite[(Client.smashVials ? 2500 : 2499)];
		RSInterface.interfaceCache[49681].sprite = Client.cacheSprite[(Client.titlesInWild ? 2500 : 2499)];
		RSInterface.interfaceCache[49685].sprite = Client.cacheSprite[(Client.rigourPrayerSwitch ? 2500 : 2499)];
		RSInterface.interfaceCache[49689].sprite = Client.cacheSprite[(Client.auguryPrayerSwitch ? 2500 : 2499)];
		RSInterface.interfaceCache[49693].sprite = Client.cacheSprite[(Client.screenshotButton ? 2500 : 2499)];
		RSInterface.interfaceCache[49697].sprite = Client.cacheSprite[(Client.acceptAid ? 2500 : 2499)];

		// Sixth block, 49803 to 49839, ten flags.
		RSInterface.interfaceCache[49803].sprite = Client.cacheSprite[(Client.nameAbove ? 2500 : 2499)];
		RSInterface.interfaceCache[49807].sprite = Client.cacheSprite[(Client.hpOverlayOn ? 2500 : 2499)];
		RSInterface.interfaceCache[49811].sprite = Client.cacheSprite[(Client.showClanOverlay ? 2500 : 2499)];
		RSInterface.interfaceCache[49815].sprite = Client.cacheSprite[(Client.statusBars ? 2500 : 2499)];
		RSInterface.interfaceCache[49819].sprite = Client.cacheSprite[(Client.tooltipOverlay ? 2500 : 2499)];
		RSInterface.interfaceCache[49823].sprite = Client.cacheSprite[(Client.overlayTimers ? 2500 : 2499)];
		RSInterface.interfaceCache[49827].sprite = Client.cacheSprite[(Client.itemChargesOverlay ? 2500 : 2499)];
		RSInterface.interfaceCache[49831].sprite = Client.cacheSprite[(Client.kdrOverlay ? 2500 : 2499)];
		RSInterface.interfaceCache[49835].sprite = Client.cacheSprite[(Client.runePouchOverlay ? 2500 : 2499)];
		RSInterface.interfaceCache[49839].sprite = Client.cacheSprite[(Client.orbsRegenOverlay ? 2500 : 2499)];

		// Last block resumes at 49847, with no write for 49843, and runs through 49859: four
		// tooltip flags.
		RSInterface.interfaceCache[49847].sprite = Client.cacheSprite[(Client.tooltipFoodPotions ? 2500 : 2499)];
		RSInterface.interfaceCache[49851].sprite = Client.cacheSprite[(Client.tooltipEquipment ? 2500 : 2499)];
		RSInterface.interfaceCache[49855].sprite = Client.cacheSprite[(Client.tooltipEquipmentNoChange
			? 2500
			: 2499)];
		RSInterface.interfaceCache[49859].sprite = Client.cacheSprite[(Client.tooltipEquipmentEquipped
			? 2500
			: 2499)];

		// A click flips the row's state (which its switch shows) and, apart from it, the flag: the
		// state must start out as the flag is.
		for (OptionCategory category : OptionCategory.values()) {
			// Each option is set on its own, so the walk order does not change the result.
			for (Option entry : category.getOptions()) {
				SettingKind option = entry.getOption();
				// Dropdown and trigger options are skipped; their state is not tied to a switch
				// sprite.
				if (option.getType() == OptionType.TOGGLE) {
					// The check compares references: a toggle counts as enabled only when its
					// switch holds the very Sprite object at cacheSprite[2500], so a switch given
					// a separate but equal Sprite reads as disabled.
					option.setEnabled(RSInterface.interfaceCache[option.getToggleId() - 1].sprite == Client.cacheSprite[2500]);
				}
			}
		}
	}
}
