/*
 * Builds a fresh table on each call of the players the client tracks, one Object array row each. A
 * row holds name, combat level, friend flag, clan flag, team, landscape x and y, whether it is the
 * local player, and world x and y. NpcListBridge also uses toWorldCoordinate.
 */
package com.seltera.client.integration;

import com.seltera.client.Client;
import com.seltera.client.Player;

import java.util.ArrayList;
import java.util.List;

public final class PlayerListBridge {

	private PlayerListBridge() {
	}

	public static Object[] snapshot() {
		Client client = Client.instance;
		if (client == null || !client.isLoggedIn() || client.playerArray == null) {
			return new Object[0];
		}
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < client.playerCount; i++) {
			Player player = client.playerArray[client.playerIndices[i]];
			if (player == null || player.getName() == null) {
				continue;
			}
			String name = player.getName();
			// The local player is never flagged as a friend, even though isFriendOrSelf matches
			// it.
			boolean friend = client.isFriendOrSelf(name) && player != Client.myPlayer;
			boolean clanmate = isClanMember(client, name);
			rows.add(new Object[] {
				name,
				player.combatLevel,
				friend,
				clanmate,
				player.team,
				player.x,
				player.y,
				player == Client.myPlayer,
				toWorldCoordinate(client.baseX, player.x),
				toWorldCoordinate(client.baseY, player.y)
			});
		}
		return rows.toArray();
	}

	/**
	 * Subtracts 6, then divides by 128 rounding down through the arithmetic shift. So 1000 gives
	 * base + 7, and 0 gives base - 1.
	 */
	static int toWorldCoordinate(int baseCoordinate, int landscapeCoordinate) {
		return baseCoordinate + ((landscapeCoordinate - 6) >> 7);
	}

	/**
	 * Matches the name against the static Client.clanList, ignoring case. A null list or a null
	 * entry never matches.
	 */
	public static boolean isClanMember(Client client, String name) {
		if (Client.clanList == null) {
			return false;
		}
		for (String clanName : Client.clanList) {
			if (clanName != null && clanName.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}
}
