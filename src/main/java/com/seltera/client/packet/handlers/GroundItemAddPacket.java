/*
 * Places one item stack on a tile near the local position. It reads the item id, the quantity and
 * a packed offset byte, then builds a GroundItem with its computed value. The item is pushed onto
 * that tile's NodeList in client.groundArray for the current plane, the client is asked to spawn
 * the tile, and the list is then sorted by value.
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

public class GroundItemAddPacket extends AbstractPacketHandler {

    private static final Logger logger = Logger.getLogger(GroundItemAddPacket.class.getName());

    public GroundItemAddPacket() {
        // Registers opcode 44 with a five-byte body, which matches the 2 + 2 + 1 bytes read below.
        super(PacketDescriptor.ofSized(44, 5));
    }

    @Override
    public void handle(Client client, Packet packet, int size) {
        int itemId = packet.readUnsignedShortAdd();
        int quantity = packet.readShort();
        int coords = packet.readUnsignedByte();

        // Bits 4-6 of the byte give the x offset and bits 0-2 give the y offset, each from 0 to 7.
        // Bits 3 and 7 are ignored. Example: coords 0x35 gives x +3 and y +5.
        int x = client.xPosition + (coords >> 4 & 7);
        int y = client.yPosition + (coords & 7);

        // The tile arrays are 104 by 104, so positions outside that range are dropped before any
        // item is built.
        if (x < 0 || y < 0 || x >= 104 || y >= 104) {
            return;
        }

        GroundItem item = new GroundItem();
        item.id = itemId;
        item.amount = quantity;
        item.value = ItemPrice.getValueDropsOnly(itemId, quantity);
        item.setPosition(x, y);
        // A tile's list is created only when the first item lands on it.
        if (client.groundArray[client.plane][x][y] == null) {
            client.groundArray[client.plane][x][y] = new NodeList();
        }
        client.groundArray[client.plane][x][y].addFirst(item);
        client.spawnGroundItem(x, y);
        // The sort runs after spawnGroundItem, so the item just added at the front stays first
        // only if Client.COMPARE_ITEM_BY_VALUE puts it there.
        client.groundArray[client.plane][x][y].sort(Client.COMPARE_ITEM_BY_VALUE);
    }
}
