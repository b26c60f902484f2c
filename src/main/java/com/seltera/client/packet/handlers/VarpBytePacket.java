/*
 * Sets one setting slot from a signed byte. The value always goes into serverSettings. Only when
 * it differs from variousSettings is that array updated, handleVarp run for the index and, when a
 * dialog is open, the chat area marked for redraw.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class VarpBytePacket extends AbstractPacketHandler {

    public VarpBytePacket() {
        super(PacketDescriptor.ofSized(36, 3));
    }

    @Override
    public void handle(Client client, Packet packet, int size) {
        int varp = Client.instance.inStream.readShortLE();
        // The byte is signed, so values range from -128 to 127 and are widened to int when stored.
        byte value = Client.instance.inStream.readByte();
        if (varp < 0 || varp >= Client.instance.serverSettings.length || varp >= Client.instance.variousSettings.length) {
            return;
        }
        Client.instance.serverSettings[varp] = value;

        // Comparing first means a repeated equal value skips handleVarp.
        if (Client.instance.variousSettings[varp] != value) {
            Client.instance.variousSettings[varp] = value;
            Client.instance.handleVarp(varp);
            if (Client.instance.dialogId != -1) {
                Client.setUpdateChatAreaPending(true);
            }
        }
    }

}
