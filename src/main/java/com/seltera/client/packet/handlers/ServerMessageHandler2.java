package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * A game message for the chat area.
 */
public class ServerMessageHandler2 extends AbstractPacketHandler {

	public ServerMessageHandler2() {
		super(PacketDescriptor.ofUnsized(253));
	}

	@Override
	public void handle(Client client, Packet packet, int size) {
		client.sendMessage(packet.readLine());
	}
}
