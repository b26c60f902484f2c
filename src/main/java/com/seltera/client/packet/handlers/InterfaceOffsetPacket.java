/*
 * Moves an interface component. It reads a signed x, a y and a component id, each in a different
 * encoding. If the component exists in RSInterface.interfaceCache, its offsetX and offsetY are
 * replaced with the new values.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class InterfaceOffsetPacket extends AbstractPacketHandler {

    public InterfaceOffsetPacket() {
        super(PacketDescriptor.ofSized(70, 6));
    }

    @Override
    public void handle(Client client, Packet packet, int size) {
        // Wire order is x, then y, then the id. Both offsets are read before the id is checked, so
        // all six bytes are consumed even when the id is rejected.
        int x = Client.instance.inStream.readSignedShort();
        int y = Client.instance.inStream.readShortLEAlt();
        int interfaceId = Client.instance.inStream.readShortLE();
        if (interfaceId < 0 || interfaceId >= RSInterface.interfaceCache.length) {
            return;
        }
        RSInterface frame = RSInterface.interfaceCache[interfaceId];
        if (frame == null) {
            return;
        }
        frame.offsetX = x;
        frame.offsetY = y;
    }

}
