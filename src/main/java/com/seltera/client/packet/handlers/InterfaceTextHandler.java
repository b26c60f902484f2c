/*
 * Builds a sprite from a string sent by the server and installs it as both the normal and the
 * enabled sprite of one cached interface.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.Sprite;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Sets the sprites of an interface from a string.
 */
public class InterfaceTextHandler extends AbstractPacketHandler {
	public InterfaceTextHandler() {
		super(PacketDescriptor.ofUnsized(11));
	}

	@Override
	public void handle(Client client, Packet inStream, int size) {
		// The string precedes the interface id on the wire, and both are read before the range
		// check.
		String text = inStream.readLine();
		int interfaceId = inStream.readIntPlain();
		if (interfaceId < 0 || interfaceId >= RSInterface.interfaceCache.length) {
			return;
		}

		RSInterface rsi = RSInterface.interfaceCache[interfaceId];
		if (rsi != null) {
			rsi.sprite = new Sprite(text, true);
			// Both fields refer to the same Sprite object, so the interface looks the same in
			// either state.
			rsi.enabledSprite = rsi.sprite;
		}
	}
}
