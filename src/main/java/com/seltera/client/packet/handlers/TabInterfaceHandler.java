/*
 * Assigns an interface to a tab from an unsigned short id and a tab byte read by
 * readUnsignedByteAdd. 65535 is stored as -1, meaning an empty tab.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class TabInterfaceHandler extends AbstractPacketHandler {

    public TabInterfaceHandler() {
        super(PacketDescriptor.ofSized(71, 3));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        int interfaceId = Client.instance.inStream.readUnsignedShort();
        int tabId = Client.instance.inStream.readUnsignedByteAdd();

        if (interfaceId == 65535)
            interfaceId = -1;

        // tabId indexes tabInterfaceId directly, so it must be below that array's length.
        Client.tabInterfaceId[tabId] = interfaceId;
        Client.setTabAreaAltered(true);
    }
}
