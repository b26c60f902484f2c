/*
 * Reads a chat message from the incoming stream and hands it to the client's message display.
 * Three rank bytes are decoded first, then a single line holding sender and text. Ignored senders
 * are dropped unless their staff rank is moderator or higher, and the staff rank also picks which
 * of two message types is passed to sendMessage.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.Utils;
import com.seltera.client.content.ranks.DonatorTier;
import com.seltera.client.content.ranks.GameMode;
import com.seltera.client.content.ranks.StaffRank;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class ChatMessageHandler extends AbstractPacketHandler {
    public ChatMessageHandler() {
        super(PacketDescriptor.ofSpecial(196));
    }

    @Override
    public void handle(Client client, Packet inStream, int size) {
        // The three bytes come in a fixed order (staff, donator, mode), the same order
        // PlayerRankHandler reads for the local player.
        int staffId = Client.instance.inStream.readUnsignedByte();
        int donatorId = Client.instance.inStream.readUnsignedByte();
        int modeId = Client.instance.inStream.readUnsignedByte();
        StaffRank staffRank = StaffRank.fromOrdinal(staffId);
        DonatorTier donatorTier = DonatorTier.fromOrdinal(donatorId);
        GameMode gameMode = GameMode.fromOrdinal(modeId);

        // The limit of 2 splits only on the first separator, so "Bob:split:hi:split:x" gives
        // sender "Bob" and message "hi:split:x"; a line with no separator gives an empty message.
        String[] parts = Client.instance.inStream.readLine().split(":split:", 2);
        String sender = parts[0];
        String message = parts.length > 1 ? parts[1] : "";

        boolean suppressed = false;

        // Staff of moderator rank or higher are shown even when their name is on the ignore list.
        if (Utils.isIgnored(sender) && !staffRank.isModeratorOrHigher()) {
            suppressed = true;
        }

        if (suppressed) {
            return;
        }

        if (staffRank.isModeratorOrHigher()) {
            Client.instance.sendMessage(message, 7, sender, sender, staffRank, donatorTier, gameMode, 0);
        } else {
            Client.instance.sendMessage(message, 3, sender, sender, staffRank, donatorTier, gameMode, 0);
        }
    }
}
