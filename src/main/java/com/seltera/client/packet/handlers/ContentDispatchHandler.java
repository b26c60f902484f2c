/*
 * Parses blackjack button state from the packet and pushes it into the card sprites.
 * BlackjackButtons.read consumes the payload from the handler's stream, and its result goes
 * straight to CardSprites.update.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.content.model.BlackjackButtons;
import com.seltera.client.content.model.CardSprites;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Content-Specific Handler for packet 124
 */
public final class ContentDispatchHandler
        extends AbstractPacketHandler {

    public ContentDispatchHandler() {
        super(PacketDescriptor.ofSpecial(124));
    }

    @Override
    public void handle(Client client, Packet inStream,
                       int size) {
        CardSprites.update(BlackjackButtons.read(inStream));
    }

}
