/*
 * Sets the walkable interface id from a signed short read by readShortLEAlt. A negative value is
 * stored without a sequence reset.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class WalkableInterfaceHandler extends AbstractPacketHandler {

    public WalkableInterfaceHandler() {
        super(PacketDescriptor.ofSized(208, 2));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        int walkableId = Client.instance.inStream.readShortLEAlt();

        // Id 197 is replaced by 24390 unless the 474 or 317 game frame is active.
        if (walkableId == 197 && !Client.is474GameFrame && !Client.is317GameFrame)
            walkableId = 24390;

        if (walkableId >= 0)
            Client.resetInterfaceSequence(walkableId);

        Client.instance.walkableInterfaceId = walkableId;
    }
}
