/*
 * Sets the second walkable interface from an unsigned short, where 65535 means none and is stored
 * as -1.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class SecondWalkableInterfaceHandler extends AbstractPacketHandler {

    public SecondWalkableInterfaceHandler() {
        super(PacketDescriptor.ofSized(209, 2));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        int interfaceId = Client.instance.inStream.readUnsignedShort();

        if (interfaceId == 65535)
            interfaceId = -1;

        // Ids at or past the cache length are ignored, and the current value stays.
        if (interfaceId >= RSInterface.interfaceCache.length)
            return;

        // Only a real id gets its interface sequence reset. -1 is stored directly, which clears
        // the second walkable interface.
        if (interfaceId >= 0)
            Client.resetInterfaceSequence(interfaceId);

        Client.instance.secondWalkableInterfaceId = interfaceId;
    }
}
