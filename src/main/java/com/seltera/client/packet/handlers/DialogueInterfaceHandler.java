/*
 * Shows an interface with an inventory overlay. It first clears any back dialogue and input
 * prompt, then sets the displayed and overlay ids. Finally it selects tab 3, marks the tab area
 * changed and hides dialogue options.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class DialogueInterfaceHandler extends AbstractPacketHandler {

    public DialogueInterfaceHandler() {
        super(PacketDescriptor.ofSized(248, 4));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        int interfaceId = Client.instance.inStream.readUnsignedShortSafe();
        int overlayInterfaceId = Client.instance.inStream.readUnsignedShort();

        // Each reset requests a chat redraw only when something was actually open, so an idle chat
        // box is not redrawn.
        if (Client.getBackDialogueId() != -1) {
            Client.setBackDialogueId(-1);
            Client.setUpdateChatAreaPending(true);
        }

        if (Client.inputDialogState != 0) {
            Client.inputDialogState = 0;
            Client.setUpdateChatAreaPending(true);
        }

        Client.setInterfaceDisplayed(interfaceId);
        Client.setInvOverlayInterfaceID(overlayInterfaceId);
        Client.setTabId(3, true, false);
        Client.setTabAreaAltered(true);
        Client.setDialogueOptionsShowing(false);
    }
}
