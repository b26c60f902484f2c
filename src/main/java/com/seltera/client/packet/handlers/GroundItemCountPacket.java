/*
 * Changes the quantity of one item stack already on a nearby tile. It reads a packed tile offset,
 * the item id and the old and new quantities, then scans that tile's list in client.groundArray
 * from its last node backwards. The first stack that matches is rewritten, and the tile is spawned
 * again.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.GroundItem;
import com.seltera.client.NodeList;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class GroundItemCountPacket extends AbstractPacketHandler {

    public GroundItemCountPacket() {
        super(PacketDescriptor.ofSized(84, 7));;
    }

    @Override
    public void handle(Client client, Packet packet, int size) {
        int coords = packet.readUnsignedByte();
        // The packing is the same as in the add message: bits 4-6 hold the x offset and bits 0-2
        // the y offset. Here the offset byte comes first, before the item fields.
        int x = client.xPosition + (coords >> 4 & 7);
        int y = client.yPosition + (coords & 7);

        int itemId = packet.readShort();
        int oldQuantity = packet.readShort();
        int newQuantity = packet.readShort();

        // Every field is read before this check, so an off-map tile still consumes all seven
        // bytes.
        if (x < 0 || y < 0 || x >= 104 || y >= 104) {
            return;
        }

        NodeList list = client.groundArray[client.plane][x][y];
        if (list != null) {
            for (GroundItem item = (GroundItem) list.cursorLast(); item != null; item = (GroundItem) list.previous()) {
                // Both the id and the old quantity must match, and only the first match changes.
                // If nothing matches, the tile is still spawned again.
                if (item.id == itemId && item.amount == oldQuantity) {
                    item.amount = newQuantity;
                    break;
                }
            }
            client.spawnGroundItem(x, y);
        }

    }
}
