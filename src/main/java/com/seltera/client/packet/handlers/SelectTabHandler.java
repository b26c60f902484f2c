/*
 * Handles fixed-size packet 106 by passing its single unsigned byte to Client.setTabId as the
 * sidebar tab to select.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Selects a sidebar tab.
 */
public class SelectTabHandler extends AbstractPacketHandler {

	public SelectTabHandler() {
		super(PacketDescriptor.ofSized(106, 1));
	}

	@Override
	public void handle(Client client, Packet packet, int size) {
		// The tab byte, 0 to 255, is passed on without a check.
		Client.setTabId(packet.readUnsignedByte(), true, true);
	}
}
