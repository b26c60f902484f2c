/*
 * Adds one or more ground items to the client's per-tile item lists on the current plane. A short
 * count is followed by that many records of item id, amount and local tile position. Each record
 * inside the 104 by 104 area becomes a GroundItem priced with ItemPrice, is pushed onto its tile's
 * list, and that list is re-sorted.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.GroundItem;
import com.seltera.client.ItemPrice;
import com.seltera.client.NodeList;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

import java.util.logging.Logger;

/**
 * Spawn ground item(s)
 */
public class GroundItemSpawnHandler extends AbstractPacketHandler {
	private static final Logger LOGGER = Logger.getLogger(GroundItemSpawnHandler.class.getName());

	public GroundItemSpawnHandler() {
		super(PacketDescriptor.ofSpecial(45));
	}

	@Override
	public void handle(Client client, Packet inStream,
			int size) {
		int count = inStream.readShort();
		// Post-decrement runs the body exactly count times; a count of zero or below reads no
		// records.
		while (count-- > 0) {
			int itemId = inStream.readShort();
			int amount = inStream.readIntPlain();
			int localX = inStream.readUnsignedByte();
			int localY = inStream.readUnsignedByte();
			int offset = 0;
			// With offset fixed at 0, both masks yield 0, so x and y equal the local bytes read.
			int x = localX + (offset >> 4 & 7);
			int y = localY + (offset & 7);

			// Bounds check
			if (x >= 0 && y >= 0 && x < 104 && y < 104) {
				GroundItem groundItem = new GroundItem();
				groundItem.id = itemId;
				groundItem.amount = amount;
				groundItem.value = ItemPrice.getValueDropsOnly(itemId, amount);
				groundItem.setPosition(x, y);

				// Tile lists are created lazily when the first item is placed on that tile.
				if (client.groundArray[client.plane][x][y] == null) {
					client.groundArray[client.plane][x][y] = new NodeList();
				}

				client.groundArray[client.plane][x][y].addFirst(groundItem);
				client.spawnGroundItem(x, y);
				// Sorting after every insert keeps each tile's list in
				// Client.COMPARE_ITEM_BY_VALUE order.
				client.groundArray[client.plane][x][y].sort(Client.COMPARE_ITEM_BY_VALUE);
			}
		}
	}
}
