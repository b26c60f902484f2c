/*
 * Reads a signed short via readSignedShortAdd and stores it as the client's dialogId. It then
 * flags the chat area for redraw.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class DialogIdHandler extends AbstractPacketHandler {

    public DialogIdHandler() {
        super(PacketDescriptor.ofSized(218, 2));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        int dialogId = Client.instance.inStream.readSignedShortAdd();
        Client.instance.dialogId = dialogId;
        Client.setUpdateChatAreaPending(true);
    }
}
