/*
 * Handles a packet with no payload by telling the client instance to clear its walking
 * destination; handle reads nothing, matching the declared size of 0.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Clears the walking destination.
 */
public class ClearDestinationHandler extends AbstractPacketHandler {
    public ClearDestinationHandler() {
        super(PacketDescriptor.ofSized(78, 0));
    }

    @Override
    public void handle(Client client, Packet inStream, int size) {
        Client.instance.clearDestination();
    }
}
