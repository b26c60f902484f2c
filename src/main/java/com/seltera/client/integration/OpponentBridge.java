/*
 * Describes the entity the local player is interacting with as one row: name, current health, max
 * health, combat level, whether it is a player, and whether it is itself interacting with
 * something. Returns null whenever there is nothing to show.
 */
package com.seltera.client.integration;

import com.seltera.client.Client;
import com.seltera.client.Entity;
import com.seltera.client.NpcEntity;
import com.seltera.client.Player;

public final class OpponentBridge {

	private OpponentBridge() {
	}

	public static Object[] snapshot() {
		Client client = Client.instance;
		if (client == null || !client.isLoggedIn()) {
			return null;
		}
		Entity target = client.currentInteract;
		if (target == null) {
			return null;
		}
		String name;
		int combatLevel = 0;
		int currentHealth;
		int maxHealth;
		boolean player = target instanceof Player;
		if (player) {
			Player playerTarget = (Player) target;
			name = playerTarget.getName();
			combatLevel = playerTarget.combatLevel;
			// Health fields of zero or below fall back to the constitution values, so a player
			// whose currentHealth is 0 reports constitution instead.
			currentHealth = playerTarget.currentHealth > 0 ? playerTarget.currentHealth : playerTarget.constitution;
			maxHealth = playerTarget.maxHealth > 0 ? playerTarget.maxHealth : playerTarget.maxConstitution;
		} else if (target instanceof NpcEntity) {
			NpcEntity npcTarget = (NpcEntity) target;
			// NPC rows keep combatLevel 0; only player targets fill it in.
			name = npcTarget.definition == null ? "" : npcTarget.definition.name;
			currentHealth = target.currentHealth;
			maxHealth = target.maxHealth;
		} else {
			// Targets that are neither Player nor NpcEntity are not reported.
			return null;
		}
		if (name == null || name.isEmpty()) {
			return null;
		}
		// The last element is true when the target's interactingEntity is anything other than -1.
		return new Object[] {
			name,
			currentHealth,
			maxHealth,
			combatLevel,
			player,
			target.interactingEntity != -1
		};
	}
}
