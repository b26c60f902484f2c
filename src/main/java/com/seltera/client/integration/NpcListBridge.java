/*
 * Builds a fresh table on each call of the visible NPCs listed in the client's npcIndices and
 * npcArray. Each row is an Object array of npc index, definition id, name, size, world x, world y
 * and combat level. Coordinates are converted through PlayerListBridge.
 */
package com.seltera.client.integration;

import com.seltera.client.Client;
import com.seltera.client.NpcDefinition;
import com.seltera.client.NpcEntity;

import java.util.ArrayList;
import java.util.List;

public final class NpcListBridge {

	private NpcListBridge() {
	}

	public static Object[] snapshot() {
		Client client = Client.instance;
		// When not logged in or when the arrays are missing, the result is an empty array, never
		// null.
		if (client == null || !client.isLoggedIn() || client.npcArray == null || client.npcIndices == null) {
			return new Object[0];
		}
		List<Object> rows = new ArrayList<Object>();
		// Stops at npcCount or at the length of npcIndices, whichever comes first, and skips
		// indices outside npcArray.
		for (int i = 0; i < client.npcCount && i < client.npcIndices.length; i++) {
			int npcIndex = client.npcIndices[i];
			if (npcIndex < 0 || npcIndex >= client.npcArray.length) {
				continue;
			}
			NpcEntity npc = client.npcArray[npcIndex];
			if (npc == null || !npc.isVisible()) {
				continue;
			}
			NpcDefinition definition = npc.definition;
			// Skips definitions whose name is null or the literal "null".
			if (definition.name == null || "null".equals(definition.name)) {
				continue;
			}
			// Sizes below 1 are treated as 1, so the coordinate shift never goes negative.
			int size = Math.max(1, definition.size);
			rows.add(new Object[] {
				npcIndex,
				definition.id,
				definition.name,
				size,
				toWorldCoordinate(client.baseX, npc.x, size),
				toWorldCoordinate(client.baseY, npc.y, size),
				definition.combatLevel
			});
		}
		return rows.toArray();
	}

	/**
	 * Moves the coordinate back by 64 for each unit of size above 1 before the shared conversion.
	 * For size 3 at 1000 this gives 872, and (872 - 6) >> 7 adds 6 to the base.
	 */
	static int toWorldCoordinate(int baseCoordinate, int npcCoordinate, int npcSize) {
		int adjusted = npcCoordinate - ((npcSize - 1) * 64);
		return PlayerListBridge.toWorldCoordinate(baseCoordinate, adjusted);
	}
}
