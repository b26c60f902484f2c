/*
 * Handles fixed-size packet 97 by passing its unsigned short straight to
 * Client.setInterfaceDisplayed as the interface id to show.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Opens a main interface over the game screen.
 */
public class OpenInterfaceHandler extends AbstractPacketHandler {

	public OpenInterfaceHandler() {
		super(PacketDescriptor.ofSized(97, 2));
	}

	@Override
	public void handle(Client client, Packet packet, int size) {
		// The id, 0 to 65535, is passed on without a check.
		Client.setInterfaceDisplayed(packet.readUnsignedShort());
	}
}
