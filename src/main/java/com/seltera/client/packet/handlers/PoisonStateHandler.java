/*
 * Handles packet 5 by setting the two shared poison flags from one state byte.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * The local player's poison state: 0 none, 1 poisoned, 2 venomed.
 */
public class PoisonStateHandler extends AbstractPacketHandler {

	public PoisonStateHandler() {
		super(PacketDescriptor.ofSized(5, 1));
	}

	@Override
	public void handle(Client client, Packet packet, int size) {
		int state = packet.readUnsignedByte();
		// At most one flag ends up true, and any value other than 1 or 2 clears both.
		Client.poisoned = state == 1;
		Client.venomed = state == 2;
	}
}
