package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.content.StatusMessage;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * A status flash over the game screen: the message and its detail line.
 */
public class StatusMessageHandler extends AbstractPacketHandler {

	public StatusMessageHandler() {
		super(PacketDescriptor.ofUnsized(7));
	}

	@Override
	public void handle(Client client, Packet packet, int size) {
		String message = packet.readLine();
		StatusMessage.show(message, packet.readLine());
	}
}
