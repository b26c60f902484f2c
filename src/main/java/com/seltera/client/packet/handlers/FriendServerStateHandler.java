/*
 * Handles packet 221, a single byte, by storing the unsigned byte read from the packet buffer as
 * the client's friend-server state.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class FriendServerStateHandler extends AbstractPacketHandler {

	public FriendServerStateHandler() {
		super(PacketDescriptor.ofSized(221, 1));
	}

	@Override
	public void handle(Client client, Packet buffer, int packetSize) {
		Client.instance.friendserverState = buffer.readUnsignedByte();
	}

}
