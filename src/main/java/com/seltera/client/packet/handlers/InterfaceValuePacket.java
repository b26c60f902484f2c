/*
 * Stores a four-byte server value in the serverValue field of one interface component. The
 * four-byte component id is checked against RSInterface.interfaceCache first.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class InterfaceValuePacket extends AbstractPacketHandler {

    public InterfaceValuePacket() {
        super(PacketDescriptor.ofSized(122, 8));
    }

    @Override
    public void handle(Client client, Packet packet, int size) {
        int interfaceId = Client.instance.inStream.readIntBig();
        int value = Client.instance.inStream.readIntBig();
        // Both ints are read before the check, so all eight bytes are consumed even when the id is
        // rejected.
        if (interfaceId < 0 || interfaceId >= RSInterface.interfaceCache.length
                || RSInterface.interfaceCache[interfaceId] == null) {
            return;
        }
        RSInterface.interfaceCache[interfaceId].serverValue = value;
    }
}
