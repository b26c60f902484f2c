package com.seltera.client;

public final class Content {

	/**
	 * The title over the login box.
	 */
	public static void drawLoginScreen() {
		Client.instance.newBoldFont.drawCenteredString("Welcome to SelteRa", 382, 190, 0xffff00, 0);
	}
}
