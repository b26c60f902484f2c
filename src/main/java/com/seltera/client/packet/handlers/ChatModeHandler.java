/*
 * Reads three unsigned bytes into the public chat, private chat and trade modes, in that wire
 * order. It then marks the chat area for redraw so the new settings are shown.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class ChatModeHandler extends AbstractPacketHandler {

    public ChatModeHandler() {
        super(PacketDescriptor.ofSized(206, 3));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        Client.instance.publicChatMode = Client.instance.inStream.readUnsignedByte();
        Client.instance.privateChatMode = Client.instance.inStream.readUnsignedByte();
        Client.instance.tradeMode = Client.instance.inStream.readUnsignedByte();
        Client.setUpdateChatAreaPending(true);
    }
}
