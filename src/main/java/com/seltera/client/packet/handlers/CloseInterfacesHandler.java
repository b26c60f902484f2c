/*
 * Delegates to Client.closeAllInterfaces when this empty packet arrives. Nothing is read, which
 * matches the declared size of 0.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class CloseInterfacesHandler extends AbstractPacketHandler {

    public CloseInterfacesHandler() {
        super(PacketDescriptor.ofSized(219, 0));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        Client.closeAllInterfaces();
    }
}
