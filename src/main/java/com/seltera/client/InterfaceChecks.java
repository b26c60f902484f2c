package com.seltera.client;

/**
 * Widget ids the menu actions test clicks against.
 */
public final class InterfaceChecks {

	/** The friends chat tab's member lines, under its owner line (18140). */
	static final int FRIENDS_CHAT_LIST_START = 18144;
	static final int FRIENDS_CHAT_LIST_SIZE = 100;
	/** The donation request screen (19030): the layer with its agreement text, and its pop-up. */
	public static final int agreementLayerId = 19050;
	public static final int popupLayerId = 19051;

	private InterfaceChecks() {
	}

	public static boolean isFriendsChatListButton(int id) {
		return id >= FRIENDS_CHAT_LIST_START && id < FRIENDS_CHAT_LIST_START + FRIENDS_CHAT_LIST_SIZE;
	}
}
