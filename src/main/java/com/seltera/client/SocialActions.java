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
}
