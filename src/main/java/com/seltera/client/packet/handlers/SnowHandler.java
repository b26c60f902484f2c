/*
 * Handles one-byte packet 6 by setting the shared Client.snowParticles flag.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Turns the falling snow on or off.
 */
public class SnowHandler extends AbstractPacketHandler {

	public SnowHandler() {
		super(PacketDescriptor.ofSized(6, 1));
	}

	@Override
	public void handle(Client client, Packet packet, int size) {
		// Only a byte of exactly 1 turns snow on, and 0 or any other value turns it off.
		Client.snowParticles = packet.readUnsignedByte() == 1;
	}
}
