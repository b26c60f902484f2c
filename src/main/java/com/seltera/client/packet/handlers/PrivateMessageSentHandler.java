package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * The echo of a private message the player sent: recipient and text.
 */
public class PrivateMessageSentHandler extends AbstractPacketHandler {

	public PrivateMessageSentHandler() {
		super(PacketDescriptor.ofUnsized(18));
	}

	@Override
	public void handle(Client client, Packet packet, int size) {
		String recipient = packet.readLine();
		client.sendMessage(packet.readLine(), 6, recipient, recipient);
	}
}
