/*
 * Registers a handler whose handle method does nothing; the descriptor declares a fixed size of 0,
 * so there is no payload for it to read.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Empty
 */
public class EmptyPacketHandler extends AbstractPacketHandler {
    public EmptyPacketHandler() {
        super(PacketDescriptor.ofSized(10, 0));
    }

    @Override
    public void handle(Client client, Packet inStream, int size) {
    }
}
