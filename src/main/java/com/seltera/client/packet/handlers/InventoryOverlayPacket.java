/*
 * Opens a component as the inventory overlay. It resets the component's sequence, closes any back
 * dialogue and input dialog, sets the overlay id and marks the tab area as altered. It also sets
 * the displayed interface to -1 and hides dialogue options.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class InventoryOverlayPacket extends AbstractPacketHandler {

    public InventoryOverlayPacket() {
        super(PacketDescriptor.ofSized(142, 2));
    }

    @Override
    public void handle(Client client, Packet packet, int size) {
        int interfaceId = Client.instance.inStream.readShortLE();

        Client.resetInterfaceSequence(interfaceId);

        // The chat area is marked for redraw only when a dialogue or an input dialog was actually
        // closed.
        if (Client.getBackDialogueId() != -1) {
            Client.setBackDialogueId(-1);
            Client.setUpdateChatAreaPending(true);
        }

        if (Client.inputDialogState != 0) {
            Client.inputDialogState = 0;
            Client.setUpdateChatAreaPending(true);
        }

        Client.setInvOverlayInterfaceID(interfaceId);
        Client.setTabAreaAltered(true);
        Client.setInterfaceDisplayed(-1);
        Client.setDialogueOptionsShowing(false);
    }

}
