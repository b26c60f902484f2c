/*
 * Takes no payload. It calls setMessagePromptRaised(false, false), then sets input state 2,
 * empties amountOrNameInput and requests a chat area redraw.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class MessagePromptHandler extends AbstractPacketHandler {

    public MessagePromptHandler() {
        super(PacketDescriptor.ofSized(187, 0));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        Client.setMessagePromptRaised(false, false);
        Client.inputDialogState = 2;
        Client.instance.amountOrNameInput = "";
        Client.setUpdateChatAreaPending(true);
    }
}
