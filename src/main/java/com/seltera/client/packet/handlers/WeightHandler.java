/*
 * Stores a signed short as the client's weight, so negative values are kept. Unlike most handlers
 * here, it reads from the buffer parameter rather than inStream.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class WeightHandler extends AbstractPacketHandler {

    public WeightHandler() {
        super(PacketDescriptor.ofSized(240, 2));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        Client.instance.weight = buffer.readSignedShort();
    }
}
