/*
 * Sets one setting slot from a four-byte value read in mixed byte order. serverSettings always
 * takes the value. variousSettings is updated, handleVarp is run and, when a dialog is open, the
 * chat area is marked for redraw only when the value changed.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class VarpIntPacket extends AbstractPacketHandler {

    public VarpIntPacket() {
        super(PacketDescriptor.ofSized(87, 6));
    }

    @Override
    public void handle(Client client, Packet packet, int size) {
        int varp = Client.instance.inStream.readShortLE();
        int value = Client.instance.inStream.readIntMixed();
        // The index must fit both arrays, so the shorter array sets the bound.
        if (varp < 0 || varp >= Client.instance.serverSettings.length || varp >= Client.instance.variousSettings.length) {
            return;
        }
        Client.instance.serverSettings[varp] = value;

        // An unchanged value stops here, so handleVarp runs only on a real change.
        if (Client.instance.variousSettings[varp] != value) {
            Client.instance.variousSettings[varp] = value;
            Client.instance.handleVarp(varp);
            if (Client.instance.dialogId != -1) {
                Client.setUpdateChatAreaPending(true);
            }
        }
    }

}
