package com.seltera.client;

/**
 * The right-click menu's rows for what lies under the mouse in the world view, from the uids the
 * last scene draw noted there (Landscape.hovered), with the action ids MenuActionHandler runs:
 * "Walk here" (516), then per object, NPC, player or item pile its options from its definition
 * (or the player options the server set), or "Use"/the chosen spell on it while an item or spell
 * is chosen, and examine. Cmd1 is the object id, entity index or item id, Cmd2 and Cmd3 the local
 * tile (the mouse position for "Walk here"), Cmd4 the object id again for the object packets.
 */
final class WorldMenu {

	private static final int[] OBJECT_ACTIONS = { 502, 900, 113, 872, 1062 };
	private static final int[] NPC_ACTIONS = { 20, 412, 225, 965, 478 };
	private static final int[] PLAYER_ACTIONS = { 561, 779, 27, 577, 729 };
	private static final int[] ITEM_ACTIONS = { 652, 567, 234, 244, 213 };
	/** Added to an action id to show its row under "Walk here" (MenuActionHandler takes it off). */
	private static final int DEMOTED = 2000;

	private WorldMenu() {
	}

	/**
	 * Adds the rows after those already there; the last added is the top one. As the menu shows
	 * them, rows whose id is over 1000 (examine, demoted options) go under the others.
	 */
	static void build(Client client) {
		int first = client.menuActionRow;
		if (client.itemSelected == 0 && client.spellSelected == 0) {
			add(client, "Walk here", 516, 0, client.mouseX, client.mouseY);
		}
		Landscape scene = client.landScape;
		for (int i = 0; i < scene.hoveredCount; i++) {
			long uid = scene.hovered[i];
			int x = (int) uid & 127;
			int y = (int) uid >> 7 & 127;
			int id = (int) (uid >>> 32);
			switch ((int) uid >> 14 & 3) {
				case Landscape.KIND_OBJECT:
					addObject(client, ObjectDefinition.forId(id), id, x, y);
					break;
				case Landscape.KIND_NPC:
					addNpc(client, client.npcArray[id], id, x, y);
					break;
				case Landscape.KIND_PLAYER:
					addPlayer(client, client.playerArray[id], id, x, y);
					break;
				default:
					addItems(client, client.groundArray[client.plane][x][y], x, y);
			}
		}
		// The rows over 1000 move under the rest, keeping their order.
		for (boolean sorted = false; !sorted;) {
			sorted = true;
			for (int row = first; row < client.menuActionRow - 1; row++) {
				if (client.menuActionID[row] < 1000 && client.menuActionID[row + 1] > 1000) {
					swap(client, row);
					sorted = false;
				}
			}
		}
	}

	private static void swap(Client client, int row) {
		String name = client.menuActionName[row];
		client.menuActionName[row] = client.menuActionName[row + 1];
		client.menuActionName[row + 1] = name;
		for (int[] column : new int[][] { client.menuActionID, client.menuActionCmd1, client.menuActionCmd2, client.menuActionCmd3,
				client.menuActionCmd4, client.menuActionCmd5 }) {
			int value = column[row];
			column[row] = column[row + 1];
			column[row + 1] = value;
		}
	}

	private static void addObject(Client client, ObjectDefinition definition, int id, int x, int y) {
		if (definition == null || definition.name == null || definition.name.isEmpty()) {
			return;
		}
		String name = "@cya@" + definition.name;
		int firstRow = client.menuActionRow;
		if (!addUse(client, name, 62, 4, 956, id, x, y)) {
			for (int option = 4; option >= 0; option--) {
				if (definition.actions != null && definition.actions[option] != null) {
					add(client, definition.actions[option] + " " + name, OBJECT_ACTIONS[option], id, x, y);
				}
			}
			add(client, "Examine " + name, 1226, id, x, y);
		}
		java.util.Arrays.fill(client.menuActionCmd4, firstRow, client.menuActionRow, id);
	}

	private static void addNpc(Client client, NpcEntity npc, int index, int x, int y) {
		NpcDefinition definition = npc == null ? null : npc.definition;
		if (definition != null && definition.childIds != null) {
			definition = definition.getTransformed();
		}
		if (definition == null || !definition.clickable) {
			return;
		}
		String name = "@yel@" + definition.name + (definition.combatLevel == 0 ? ""
				: levelColour(definition.combatLevel) + " (level-" + definition.combatLevel + ")");
		if (!addUse(client, name, 582, 2, 413, index, x, y)) {
			// The other options first, so an attack option lands over them.
			for (int attack = 0; attack < 2; attack++) {
				for (int option = 4; option >= 0; option--) {
					String action = definition.actions == null ? null : definition.actions[option];
					if (action != null && action.equalsIgnoreCase("attack") == (attack == 1)) {
						int demoted = attack == 1 ? attackDemotion(Client.npcAttackOptions, definition.combatLevel) : 0;
						if (demoted >= 0) {
							add(client, action + " " + name, NPC_ACTIONS[option] + demoted, index, x, y);
						}
					}
				}
			}
			add(client, "Examine " + name, 1025, index, x, y);
		}
	}

	private static void addPlayer(Client client, Player player, int index, int x, int y) {
		if (player == null || player.getName() == null) {
			return;
		}
		String name = "@whi@" + player.getName() + levelColour(player.combatLevel) + " (level-" + player.combatLevel + ")";
		if (!addUse(client, name, 491, 8, 365, index, x, y)) {
			for (int option = 4; option >= 0; option--) {
				String action = client.playerOptions[option];
				if (action != null) {
					int demoted = action.equalsIgnoreCase("attack") ? attackDemotion(Client.playerAttackOptions, player.combatLevel)
							: client.playerOptionsHighPriority[option] ? 0 : DEMOTED;
					if (demoted >= 0) {
						add(client, action + " " + name, PLAYER_ACTIONS[option] + demoted, index, x, y);
					}
				}
			}
		}
	}

	/** Each item of the pile, the most valuable on top: its ground options ("Take" at least) and examine. */
	private static void addItems(Client client, NodeList items, int x, int y) {
		for (GroundItem item = items == null ? null : (GroundItem) items.cursorLast(); item != null; item = (GroundItem) items.previous()) {
			ItemDefinition definition = ItemDefinition.forId(item.id);
			if (definition == null) {
				continue;
			}
			String name = "@lre@" + definition.name;
			if (!addUse(client, name, 511, 1, 94, item.id, x, y)) {
				for (int option = 4; option >= 0; option--) {
					String action = definition.groundOptions == null ? null : definition.groundOptions[option];
					if (action != null || option == 2) {
						add(client, (action == null ? "Take" : action) + " " + name, ITEM_ACTIONS[option], item.id, x, y);
					}
				}
				add(client, "Examine " + name, 1448, item.id, x, y);
			}
		}
	}

	/**
	 * While an item is chosen, its "Use" row on the target; while a spell is, its row where the
	 * spell can be cast on such targets (spellUsableOn has target's bit). True then, as the
	 * target's own options are left out.
	 */
	private static boolean addUse(Client client, String name, int itemAction, int target, int spellAction, int id, int x, int y) {
		if (client.itemSelected == 1) {
			add(client, "Use " + client.selectedItemName + " with " + name, itemAction, id, x, y);
		} else if (client.spellSelected == 1 && (client.spellUsableOn & target) != 0) {
			add(client, client.spellTooltip + " " + name, spellAction, id, x, y);
		}
		return client.itemSelected == 1 || client.spellSelected == 1;
	}

	/**
	 * The attack option's demotion by the setting: 0 depends on the combat levels (under "Walk
	 * here" against a higher level), 1 always right-click, 2 left-click where available, 3 hidden
	 * (-1: no row). Always right-click attack (set by picking up something valuable) demotes too.
	 */
	private static int attackDemotion(int setting, int level) {
		if (setting == 3) {
			return -1;
		}
		return Client.alwaysRightClickAttack || setting == 1 || setting == 0 && level > Client.myPlayer.combatLevel ? DEMOTED : 0;
	}

	/** The colour code of a combat level against the local player's: redder above it, greener below. */
	private static String levelColour(int level) {
		int difference = Client.myPlayer.combatLevel - level;
		return difference < -9 ? "@red@" : difference < -6 ? "@or3@" : difference < -3 ? "@or2@" : difference < 0 ? "@or1@"
				: difference > 9 ? "@gre@" : difference > 6 ? "@gr3@" : difference > 3 ? "@gr2@" : difference > 0 ? "@gr1@" : "@yel@";
	}

	private static void add(Client client, String name, int action, int cmd1, int cmd2, int cmd3) {
		int row = client.menuActionRow;
		if (row >= 400) {
			return;
		}
		client.menuActionName[row] = name;
		client.menuActionID[row] = action;
		client.menuActionCmd1[row] = cmd1;
		client.menuActionCmd2[row] = cmd2;
		client.menuActionCmd3[row] = cmd3;
		client.menuActionCmd4[row] = 0;
		client.menuActionCmd5[row] = 0;
		client.menuActionRow++;
	}
}
