/*
 * Reads system properties to tell whether the client runs in a browser and which transport is
 * requested. It also lowers graphics settings for browser clients. openSocket returns a
 * bridge-backed socket whatever either property says.
 */
package com.seltera.client.net;

import com.seltera.client.Client;

import java.io.IOException;
import java.net.Socket;

/**
 * Browser transport selection and browser-specific client settings.
 */
public final class TransportSelector {
	public static boolean isBrowserClient() {
		return Boolean.getBoolean("spawnpvp.browser");
	}

	public static boolean isWebsocketTransport() {
		return "websocket".equalsIgnoreCase(System.getProperty("spawnpvp.transport", ""));
	}

	public static Socket openSocket() throws IOException {
		return new BrowserSocket();
	}

	public static void disableHdForBrowser() {
		if (!isBrowserClient()) {
			return;
		}

		Client.hdEnabled = false;
		if ("HIGH".equals(Client.hdQuality)) {
			Client.hdQuality = "MEDIUM";
		}
	}
}
