/*
 * Receives a clan chat line and posts it to chat as message type 16. The payload is the sender,
 * the text and the channel name, then the icon and three rank ids as unsigned shorts. The rank ids
 * become StaffRank, GameMode and DonatorTier values. A sender on the ignore list still gets
 * through when their staff rank is MODERATOR or higher.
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

public class ClanChatMessageHandler extends AbstractPacketHandler {

    public ClanChatMessageHandler() {
        super(PacketDescriptor.ofSpecial(217));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        client.name = client.inStream.readLine();
        client.message = client.inStream.readLine();
        client.clanname = client.inStream.readLine();
        int icon = client.inStream.readUnsignedShort();
        int staffId = client.inStream.readUnsignedShort();
        int modeId = client.inStream.readUnsignedShort();
        int donatorId = client.inStream.readUnsignedShort();
        StaffRank staffRank = StaffRank.fromOrdinal(staffId);
                    GameMode gameMode = GameMode.fromOrdinal(modeId);
        DonatorTier donatorTier = DonatorTier.fromOrdinal(donatorId);
                    // All fields are read before this test, so a dropped message still leaves the
                    // stream at the start of the next packet.
                    if (!Utils.isIgnored(client.name) || staffRank.ordinal() >= StaffRank.MODERATOR.ordinal()) {
                        // pendingChannelName holds the channel name only while sendMessage runs.
                        // The finally block clears it even if that call throws, so the name cannot
                        // stick to later messages.
                        client.pendingChannelName = client.clanname;
            try {
                client.sendMessage(client.message, 16, client.name, client.name, icon, staffRank, gameMode, donatorTier);
            } finally {
                client.pendingChannelName = null;
            }
        }
    }
}
