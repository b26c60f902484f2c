/*
 * Handles packet 156 by unlinking the first ground item with the sent id from one local tile on
 * the current plane, then having the client refresh that tile.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.GroundItem;
import com.seltera.client.NodeList;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Removes one ground item, packed x and y as in the add packet.
 */
public class GroundItemRemoveHandler extends AbstractPacketHandler {

	public GroundItemRemoveHandler() {
		super(PacketDescriptor.ofSized(156, 3));
	}

	@Override
	public void handle(Client client, Packet packet, int size) {
		int coords = packet.readUnsignedByte();
		// Bits 4 to 6 give the x offset and bits 0 to 2 the y offset, each 0 to 7, so 0x25 adds 2
		// to x and 5 to y.
		int x = client.xPosition + (coords >> 4 & 7);
		int y = client.yPosition + (coords & 7);
		int itemId = packet.readUnsignedShort();
		if (x < 0 || y < 0 || x >= 104 || y >= 104) {
			return;
		}
		NodeList list = client.groundArray[client.plane][x][y];
		if (list == null) {
			return;
		}
		for (GroundItem item = (GroundItem) list.first(); item != null; item = (GroundItem) list.next()) {
			if (item.id == itemId) {
				item.unlink();
				// The loop stops at the first match, so other items with the same id stay.
				break;
			}
		}
		client.spawnGroundItem(x, y);
	}
}
