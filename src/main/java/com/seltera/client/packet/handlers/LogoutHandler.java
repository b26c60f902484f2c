package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * The server logged the player out: back to the login screen.
 */
public class LogoutHandler extends AbstractPacketHandler {

	public LogoutHandler() {
		super(PacketDescriptor.ofSized(109, 0));
	}

	@Override
	public void handle(Client client, Packet packet, int size) {
		client.logout("");
	}
}
