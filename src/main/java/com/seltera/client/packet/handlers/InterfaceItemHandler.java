/*
 * Writes one value into an interface's slotValues array. The payload is three unsigned shorts: the
 * interface id, the slot and the value.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class InterfaceItemHandler extends AbstractPacketHandler {

    public InterfaceItemHandler() {
        super(PacketDescriptor.ofSized(40, 6));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        int interfaceId = Client.instance.inStream.readUnsignedShort();
        int slot = Client.instance.inStream.readUnsignedShort();
        int value = Client.instance.inStream.readUnsignedShort();

        // Each check returns without effect only after all six bytes are read. So a bad id, a
        // missing interface or array, or an out-of-range slot drops the update without shifting
        // the stream.
        if (interfaceId < 0 || interfaceId >= RSInterface.interfaceCache.length)
            return;

        RSInterface rsi = RSInterface.interfaceCache[interfaceId];

        if (rsi == null || rsi.slotValues == null)
            return;

        if (slot < 0 || slot >= rsi.slotValues.length)
            return;

        rsi.slotValues[slot] = value;
    }
}
