/*
 * Stores one unsigned byte as the client's minimapState. Nothing here checks the value, so
 * anything from 0 to 255 is accepted as is.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class MinimapStateHandler extends AbstractPacketHandler {

    public MinimapStateHandler() {
        super(PacketDescriptor.ofSized(99, 1));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        Client.instance.minimapState = Client.instance.inStream.readUnsignedByte();
    }
}
