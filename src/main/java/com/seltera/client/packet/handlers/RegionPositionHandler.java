/*
 * Sets the client's base tile position, then dispatches the rest of the packet as a series of
 * secondary opcodes.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Set current zone from chunk.
 */
public class RegionPositionHandler extends AbstractPacketHandler {
    public RegionPositionHandler() {
        super(PacketDescriptor.ofSpecial(60));
    }

    @Override
    public void handle(Client client, Packet inStream, int size) {
        // y is read before x, each with a different byte transform, so these two reads cannot be
        // swapped.
        Client.instance.yPosition = Client.instance.inStream.readUnsignedByte();
        Client.instance.xPosition = Client.instance.inStream.readUnsignedByteNeg();
        // The loop ends only when the secondary handling has moved the stream position up to
        // pktSize.
        for (; Client.instance.inStream.position < Client.instance.pktSize; ) {
            int secondaryOpcode = Client.instance.inStream.readUnsignedByte();
            Client.instance.handleSecondaryPacket(Client.instance.inStream, secondaryOpcode);
        }
    }
}
