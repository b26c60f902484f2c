package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * How far the title banner's progress bar is filled, in percent.
 */
public class TitleProgressHandler extends AbstractPacketHandler {

	public TitleProgressHandler() {
		super(PacketDescriptor.ofSized(3, 1));
	}

	@Override
	public void handle(Client client, Packet packet, int size) {
		Client.titleInterfacePercentage = packet.readUnsignedByte();
	}
}
