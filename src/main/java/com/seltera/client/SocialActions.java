package com.seltera.client;

/**
 * The social options of a name in the chat area or a clan list: each is a command the server acts
 * on, and the friend and ignore lists come back in their packets.
 */
public final class SocialActions {

	private SocialActions() {
	}

	public static void viewClanMember(String name, Client client) {
		client.sendCommandPacket("::viewclanmember " + name.trim());
	}

	public static void promoteDemoteMember(String name, Client client) {
		client.sendCommandPacket("::clanrank " + name.trim());
	}

	public static void addToIgnoreList(String name, Client client) {
		if (!name.isEmpty()) {
			client.sendCommandPacket("::addignore " + name.trim());
		}
	}

	public static void addFriend(String name, Client client) {
		if (!name.isEmpty()) {
			client.sendCommandPacket("::addfriend " + name.trim());
		}
	}

	/** Takes the name off the friends list, and tells the server. */
	public static void removeFriend(String name, Client client) {
		int count = remove(name, Client.friendsCount, client.friendsListDisplayName, client.friendsListOriginalName, client.friendsNodeIds);
		if (count < Client.friendsCount) {
			Client.friendsCount = count;
			client.sendCommandPacket("::removefriend " + name.trim());
		}
	}

	/** Takes the name off the ignore list, and tells the server. */
	public static void removeFromIgnoreList(String name, Client client) {
		int count = remove(name, Client.ignoreCount, client.ignoreListDisplayNames, client.ignoreListOriginalNames, new int[100]);
		if (count < Client.ignoreCount) {
			Client.ignoreCount = count;
			client.sendCommandPacket("::removeignore " + name.trim());
		}
	}

	/** Removes the entry of the name (its display name before any icon tag, or its original name), the later ones moving up; the new count. */
	private static int remove(String name, int count, String[] display, String[] original, int[] nodes) {
		for (int i = 0; i < count; i++) {
			if (display[i].replaceAll("\\s*<.*", "").equalsIgnoreCase(name.trim()) || name.trim().equalsIgnoreCase(original[i])) {
				System.arraycopy(display, i + 1, display, i, count - i - 1);
				System.arraycopy(original, i + 1, original, i, count - i - 1);
				System.arraycopy(nodes, i + 1, nodes, i, count - i - 1);
				return count - 1;
			}
		}
		return count;
	}
}
