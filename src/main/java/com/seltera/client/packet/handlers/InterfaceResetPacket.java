/*
 * Sets a component as the back dialogue. It resets the component's sequence, closes any inventory
 * overlay, hides dialogue options and marks the chat area for redraw. When the id equals column 2
 * of a row in Content.levelUpIds2007, timeUpdateChatSentTimesLeft is also set to 5.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Content;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class InterfaceResetPacket extends AbstractPacketHandler {

    public InterfaceResetPacket() {
        super(PacketDescriptor.ofSized(164, 2));
    }

    @Override
    public void handle(Client client, Packet packet, int size) {
        int interfaceId = Client.instance.inStream.readShortLE();
        Client.resetInterfaceSequence(interfaceId);
        // An open inventory overlay is closed and the tab area is marked as altered.
        // InventoryOverlayPacket does the reverse by clearing the back dialogue.
        if (Client.getInvOverlayInterfaceID() != -1) {
            Client.setInvOverlayInterfaceID(-1);
            Client.setTabAreaAltered(true);
        }
        Client.setBackDialogueId(interfaceId);
        Client.setDialogueOptionsShowing(false);
        Client.setUpdateChatAreaPending(true);
        // Only column 2 of each row is compared, and the loop stops at the first match.
        for (int index = 0; index < Content.levelUpIds2007.length; index++) {
            if (interfaceId == (Content.levelUpIds2007[index][2])) {
                Client.timeUpdateChatSentTimesLeft = 5;
                break;
            }
        }
    }

}
