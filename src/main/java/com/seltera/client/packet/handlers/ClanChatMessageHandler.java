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
        // Unlike private messages, the sender, text and channel name stay on these client fields
        // after the handler returns.
        client.name = client.inStream.readLine();
        client.message = client.inStream.readLine();
        client.clanname = client.inStream.readLine();
        int icon = client.inStream.readUnsignedShort();
        int g = client.inStream.readUnsignedShort();
        int __g = client.inStream.readUnsignedShort();
        int ___g = client.inStream.readUnsignedShort();
        StaffRank g0 = StaffRank.fromOrdinal(g);
                    GameMode g1 = GameMode.fromOrdinal(__g);
        DonatorTier dt = DonatorTier.fromOrdinal(___g);
                    // This uses the same filter as private chat: ignored senders pass only with
                    // moderator rank or higher.
                    if (!Utils.isIgnored(client.name) || g0.ordinal() >= StaffRank.MODERATOR.ordinal()) {
                        client.pendingChannelName = client.clanname;
            // Message type 16. pendingChannelName is cleared in finally even if sendMessage
            // throws.
            try {
                client.sendMessage(client.message, 16, client.name, client.name, icon, g0, g1, dt);
            } finally {
                client.pendingChannelName = null;
            }
        }
    }
}
