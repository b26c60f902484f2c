/*
 * Stores one unsigned byte from the packet in the client's multiCombatIconStatus field, replacing
 * the previous value each time this packet arrives.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class MultiCombatIconHandler extends AbstractPacketHandler {
    public MultiCombatIconHandler() {
        super(PacketDescriptor.ofSized(61, 1));
    }

    @Override
    public void handle(Client client, Packet inStream, int size) {
        Client.instance.multiCombatIconStatus = Client.instance.inStream.readUnsignedByte();
    }
}
