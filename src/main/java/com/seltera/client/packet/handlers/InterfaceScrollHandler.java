/*
 * Handles packet 79 by scrolling one cached interface to the sent position. Ids past the end of
 * the cache, or with no loaded interface, are ignored.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Scrolls an interface to a position, kept within its scroll range.
 */
public class InterfaceScrollHandler extends AbstractPacketHandler {

	public InterfaceScrollHandler() {
		// Size 4 is a little-endian short id followed by an unsigned short position.
		super(PacketDescriptor.ofSized(79, 4));
	}

	@Override
	public void handle(Client client, Packet packet, int size) {
		int interfaceId = packet.readShortLE();
		int position = packet.readUnsignedShort();
		RSInterface frame = interfaceId < RSInterface.interfaceCache.length ? RSInterface.interfaceCache[interfaceId] : null;
		if (frame != null) {
			frame.scrollTo(position);
		}
	}
}
