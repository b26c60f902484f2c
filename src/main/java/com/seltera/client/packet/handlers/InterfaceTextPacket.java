/*
 * Delivers a text string for one interface component and passes it to several consumers. Once the
 * id passes the bounds check, MaxHitBridge may claim the text and end all further handling.
 * Otherwise the text goes to ClueBridge, sendFrame126 and the forge, forge store and slot
 * displays. After possible cleaning for ids 24600-24699, it then goes to the PvP statistics and
 * skill bridges. Id 18140 also sets a clan chat flag.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.integration.ClueBridge;
import com.seltera.client.integration.MaxHitBridge;
import com.seltera.client.integration.PvpStatisticsBridge;
import com.seltera.client.integration.SkillBridge;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;
import com.seltera.client.content.slots.SlotControls;
import com.seltera.client.ui.ForgeInterface;
import com.seltera.client.ui.ForgeStoreInterface;

public class InterfaceTextPacket extends AbstractPacketHandler {

    public InterfaceTextPacket() {
        super(PacketDescriptor.ofSpecial(126));
    }

    @Override
    public void handle(Client client, Packet packet, int size) {
        // The text comes first and the id after it, read as an unsigned short.
        String text = Client.instance.inStream.readLine();
        int interfaceId = Client.instance.inStream.readUnsignedShortSafe();
        // Also guards against the interface cache not being loaded yet.
        if (interfaceId >= 0 && RSInterface.interfaceCache != null && interfaceId < RSInterface.interfaceCache.length) {
            // A true result means MaxHitBridge took the text, and nothing else, including
            // sendFrame126, receives it.
            if (MaxHitBridge.applyInterfaceText(interfaceId, text)) {
                return;
            }
            ClueBridge.applyInterfaceText(interfaceId, text);
            Client.instance.sendFrame126(text, interfaceId);
            ForgeInterface.setButtonText(interfaceId, text);
            ForgeStoreInterface.setLabel(interfaceId, text);
            SlotControls.updateDisplay(interfaceId, text);
            // Ids 24600-24699 fill Client.clanList by offset, so clanList must hold at least 100
            // entries.
            if (interfaceId >= 24600 && interfaceId <= 24699) {
                // Text that starts with an image tag loses everything up to the first '>' plus one
                // more character; example: "<img=2> Bob" becomes "Bob". Other text is trimmed. The
                // cleaned text, not the original, reaches the two bridges below.
                if (text.startsWith("<img=")) {
                    text = text.substring(text.indexOf(">") + 2);
                } else {
                    text = text.trim();
                }
                Client.clanList[interfaceId - 24600] = text;
            }
            PvpStatisticsBridge.applyInterfaceText(interfaceId, text);
            SkillBridge.applyInterfaceText(interfaceId, text);
            // Only an exact, case-insensitive match of the whole text sets the flag, and any other
            // text sent to 18140 clears it.
            if (interfaceId == 18140) {
                if (text.equalsIgnoreCase("owner: @whi@Help")) {
                    Client.inDawnguardClanChat = true;
                } else {
                    Client.inDawnguardClanChat = false;
                }
            }
        }
    }
}
