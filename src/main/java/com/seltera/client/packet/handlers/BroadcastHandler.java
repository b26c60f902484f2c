/*
 * Reads packet 16, which has a variable size, into a Broadcast and files it in the client's
 * broadcasts under its keyword.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.content.broadcast.Broadcast;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * A broadcast: how long it stays, its keyword, its text and its priority.
 */
public class BroadcastHandler extends AbstractPacketHandler {

	public BroadcastHandler() {
		super(PacketDescriptor.ofUnsized(16));
	}

	@Override
	public void handle(Client client, Packet packet, int size) {
		int remaining = packet.readUnsignedShort();
		String keyword = packet.readLine();
		String message = packet.readLine();
		// The priority byte is read here, after both strings, which matches its place at the end
		// of the payload.
		client.getBroadcasts().put(keyword, new Broadcast(remaining, keyword, message, packet.readUnsignedByte()));
	}
}
