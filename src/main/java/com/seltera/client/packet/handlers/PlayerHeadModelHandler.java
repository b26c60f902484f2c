/*
 * Points an interface at the local player's head by setting modelType to 3 and building a modelId
 * from the player's appearance. Ids outside the cache and null entries are ignored.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class PlayerHeadModelHandler extends AbstractPacketHandler {

    public PlayerHeadModelHandler() {
        super(PacketDescriptor.ofSized(185, 2));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        int interfaceId = Client.instance.inStream.readUnsignedShortAdd();

        if (interfaceId < 0 || interfaceId >= RSInterface.interfaceCache.length)
            return;

        if (RSInterface.interfaceCache[interfaceId] == null)
            return;

        RSInterface.interfaceCache[interfaceId].modelType = 3;

        // Without desc, the id packs appearance values at fixed bit offsets. colours[0] goes at
        // bit 25 and colours[4] at bit 20. equipment slots 0, 8 and 11 go at bits 15, 10 and 5,
        // and equipment[1] fills the low bits.
        if (Client.myPlayer.desc == null) {
            RSInterface.interfaceCache[interfaceId].modelId = (Client.myPlayer.colours[0] << 25) + (Client.myPlayer.colours[4] << 20) + (Client.myPlayer.equipment[0] << 15) + (Client.myPlayer.equipment[8] << 10) + (Client.myPlayer.equipment[11] << 5) + Client.myPlayer.equipment[1];
        } else {
            // With desc set, the id is a fixed constant plus desc.id instead.
            RSInterface.interfaceCache[interfaceId].modelId = (int) (0x12345678L + Client.myPlayer.desc.id);
        }

        Client.setUpdateChatAreaPending(true);
    }
}
