/*
 * Replaces the primary and secondary values of one cached interface with two ints from the packet.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Send interface slot update
 */
public class InterfaceSlotUpdateHandler extends AbstractPacketHandler {
	public InterfaceSlotUpdateHandler() {
		super(PacketDescriptor.ofSpecial(190));
	}

	@Override
	public void handle(Client client, Packet inStream, int size) {
		// All three ints are read before any check, so skipped updates still consume their
		// payload.
		int index = Client.instance.inStream.readInt();
		int first = Client.instance.inStream.readInt();
		int second = Client.instance.inStream.readInt();
		if (index < 0 || index >= RSInterface.interfaceCache.length) return;
		RSInterface iface = RSInterface.interfaceCache[index];
		// Interfaces whose primary value is zero or negative are left as they are, so this packet
		// only overwrites values that are already positive.
		if (iface == null || iface.primaryValue <= 0) return;
		iface.primaryValue = first;
		iface.secondaryValue = second;
	}
}
