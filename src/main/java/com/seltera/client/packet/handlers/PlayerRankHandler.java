/*
 * Sets the local player's staff rank, donator tier and game mode from three unsigned bytes, each
 * converted with the matching enum's fromOrdinal. The bytes come in the same staff, donator, mode
 * order that ChatMessageHandler uses. The results are assigned straight onto Client.myPlayer.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.content.ranks.DonatorTier;
import com.seltera.client.content.ranks.GameMode;
import com.seltera.client.content.ranks.StaffRank;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Sets the local player's ranks and game mode.
 */
public class PlayerRankHandler extends AbstractPacketHandler {
    public PlayerRankHandler() {
        super(PacketDescriptor.ofSized(127, 3));
    }

    @Override
    public void handle(Client client, Packet inStream, int size) {
        Client.myPlayer.staffRank = StaffRank.fromOrdinal(Client.instance.inStream.readUnsignedByte());
        Client.myPlayer.donatorRank = DonatorTier.fromOrdinal(Client.instance.inStream.readUnsignedByte());
        Client.myPlayer.gameMode = GameMode.fromOrdinal(Client.instance.inStream.readUnsignedByte());
    }
}
