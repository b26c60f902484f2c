/*
 * Handles the item ids of one interface component. It reads a little-endian component id, and if
 * the component exists in RSInterface.interfaceCache, every slot of its itemIds array ends at 0.
 * itemAmounts is not touched.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class InterfaceSlotsClearPacket extends AbstractPacketHandler {

    public InterfaceSlotsClearPacket() {
        super(PacketDescriptor.ofSized(72, 2));
    }

    @Override
    public void handle(Client client, Packet packet, int size) {
        int interfaceId = packet.readShortLE();
        // The two-byte id is read before the checks, so a rejected id still consumes the whole
        // message.
        if (interfaceId < 0 || interfaceId >= RSInterface.interfaceCache.length) {
            return;
        }
        RSInterface frame = RSInterface.interfaceCache[interfaceId];
        if (frame == null) {
            return;
        }


        for (int index = 0; index < frame.itemIds.length; ++index) {
            frame.itemIds[index] = -1;
            frame.itemIds[index] = 0;
        }
    }
}
