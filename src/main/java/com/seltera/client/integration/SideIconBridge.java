package com.seltera.client.integration;

import com.seltera.client.Client;

/**
 * The sidebar's tab buttons as icons for a host's side panel, cut from the last game frame the
 * client drew.
 */
public final class SideIconBridge {

	/** The inventory's tab. */
	private static final int INVENTORY_TAB = 3;

	private SideIconBridge() {
	}

	/** { pixels, width, height } of the inventory tab's button; null when logged out. */
	public static Object[] inventoryTab() {
		Client client = Client.instance;
		return client == null || !client.isLoggedIn() ? null : client.copyTabButton(INVENTORY_TAB);
	}
}
