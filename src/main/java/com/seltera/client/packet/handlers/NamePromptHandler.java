/*
 * Opens a text prompt titled by the received string and sets input dialog state 2. It also clears
 * the typed input, the chat input box text and bankSearchSent before asking for a chat redraw.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class NamePromptHandler extends AbstractPacketHandler {

    public NamePromptHandler() {
        super(PacketDescriptor.ofSpecial(188));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        String title = Client.instance.inStream.readLine();
        Client.instance.inputTitle = title;
        Client.inputDialogState = 2;
        Client.instance.amountOrNameInput = "";
        Client.setChatAreaInputBoxPlayerInput("");
        Client.bankSearchSent = "";
        Client.setUpdateChatAreaPending(true);
    }
}
