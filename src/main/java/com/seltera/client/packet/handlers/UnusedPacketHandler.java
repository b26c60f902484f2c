/*
 * Takes packets declared with a fixed size of 10 and discards them; handle does nothing and reads
 * none of those bytes from the stream.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Unused (or unhandled) packets.
 */
public class UnusedPacketHandler extends AbstractPacketHandler {
    public UnusedPacketHandler() {
        super(PacketDescriptor.ofSized(176, 10));
    }

    @Override
    public void handle(Client client, Packet inStream, int size) {
    }
}
