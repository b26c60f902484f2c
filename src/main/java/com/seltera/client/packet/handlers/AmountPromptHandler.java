/*
 * Opens the amount input prompt, and the packet carries no payload. It sets the input dialog state
 * to 1, empties the shared amountOrNameInput text, and flags the chat area for redraw so the empty
 * box appears.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class AmountPromptHandler extends AbstractPacketHandler {

    public AmountPromptHandler() {
        super(PacketDescriptor.ofSized(27, 0));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        Client.inputDialogState = 1;
        Client.instance.amountOrNameInput = "";
        Client.setUpdateChatAreaPending(true);
    }
}
