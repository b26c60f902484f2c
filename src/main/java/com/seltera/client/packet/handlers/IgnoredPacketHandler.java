/*
 * Accepts packets declared with a fixed size of 1 and does nothing with them; handle reads none of
 * that byte from the stream.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Ignored packets.
 */
public class IgnoredPacketHandler extends AbstractPacketHandler {
    public IgnoredPacketHandler() {
        super(PacketDescriptor.ofSized(110, 1));
    }

    @Override
    public void handle(Client client, Packet inStream, int size) {
    }
}
