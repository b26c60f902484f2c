/*
 * Receives a private message and posts it to chat as message type 19. The payload is the sender,
 * the text and the channel name, then the icon and three rank ids as unsigned shorts, each turned
 * into its rank type.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.Utils;
import com.seltera.client.content.ranks.GameMode;
import com.seltera.client.content.ranks.DonatorTier;
import com.seltera.client.content.ranks.StaffRank;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class PrivateChatMessageHandler extends AbstractPacketHandler {

    public PrivateChatMessageHandler() {
        super(PacketDescriptor.ofSpecial(216));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        String sender = client.inStream.readLine();
        String message = client.inStream.readLine();
        String channel_name = client.inStream.readLine();
        int icon = client.inStream.readUnsignedShort();
        int staffId = client.inStream.readUnsignedShort();
        int modeId = client.inStream.readUnsignedShort();
        int donatorId = client.inStream.readUnsignedShort();
        StaffRank staffRank = StaffRank.fromOrdinal(staffId);
        GameMode gameMode = GameMode.fromOrdinal(modeId);
        DonatorTier donatorTier = DonatorTier.fromOrdinal(donatorId);
        // Ignored senders are dropped unless their staff rank is MODERATOR or higher. All fields
        // are read first, so the stream stays aligned either way.
        if (Utils.isIgnored(sender) && staffRank.ordinal() < StaffRank.MODERATOR.ordinal())
            return;

        // pendingChannelName holds the channel name only while sendMessage runs. The finally block
        // clears it even if that call throws, so it cannot leak into later messages.
        client.pendingChannelName = channel_name;

        try {
            client.sendMessage(message, 19, sender, sender, icon, staffRank, gameMode, donatorTier);
        } finally {
            client.pendingChannelName = null;
        }
    }
}
