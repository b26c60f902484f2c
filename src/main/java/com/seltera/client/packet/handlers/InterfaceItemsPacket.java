/*
 * Fills the item slots of one interface component from a list of amount and item id pairs, then
 * zeroes every slot after the list. The message is read to its end even when the component is
 * missing or has fewer slots than the list, so every entry is consumed.
 * Content.updateVengeanceRunes is called at the end.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Content;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class InterfaceItemsPacket extends AbstractPacketHandler {

    public InterfaceItemsPacket() {
        super(PacketDescriptor.ofSpecial(53));
    }

    @Override
    public void handle(Client client, Packet packet, int size) {
        int interfaceId = Client.instance.inStream.readShort();
        RSInterface frame = interfaceId >= 0 && interfaceId < RSInterface.interfaceCache.length
                ? RSInterface.interfaceCache[interfaceId] : null;
        // count is read as a short. Each entry is a one-byte amount, or 255 followed by a
        // four-byte amount, and then a two-byte item id.
        int count = Client.instance.inStream.readShort();
        for (int index = 0; index < count; index++) {
            int amount = Client.instance.inStream.readUnsignedByte();
            // Amounts from 0 to 254 fit in the byte, and 255 is an escape. Example: an amount of
            // 1000 arrives as 255 followed by a full int.
            if (amount == 255) {
                amount = Client.instance.inStream.readIntMixedAlt();
            }
            int itemId = Client.instance.inStream.readUnsignedShortAdd();
            // Entries beyond either array's length are read and discarded.
            if (frame != null && index < frame.itemIds.length && index < frame.itemAmounts.length) {
                frame.itemIds[index] = itemId;
                frame.itemAmounts[index] = amount;
            }
        }
        if (frame != null) {
            // Slots from count up to the shorter array's end are zeroed, so items left over from a
            // longer earlier list disappear. Math.max keeps a negative count from indexing below
            // zero. Example: 3 items into 28 slots leaves slots 3-27 at 0.
            for (int index = Math.max(count, 0); index < frame.itemIds.length && index < frame.itemAmounts.length; index++) {
                frame.itemIds[index] = 0;
                frame.itemAmounts[index] = 0;
            }
        }
        Content.updateVengeanceRunes();
    }
}
