/*
 * Handles the npc update packet by passing the stream and the current packet size to
 * PacketSkipper.process, with optional size logging.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.DebugFlags;
import com.seltera.client.Packet;
import com.seltera.client.PacketSkipper;
import com.seltera.client.Utils;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Updates npc's.
 */
public class NpcUpdateHandler extends AbstractPacketHandler {
    public NpcUpdateHandler() {
        super(PacketDescriptor.ofSpecial(65));
    }

    @Override
    public void handle(Client client, Packet inStream, int size) {
        // Size logging only happens when the debug flag is set.
        if (DebugFlags.logPacketSizes) {
            Utils.print("Packet 65 size: " + Client.instance.pktSize);
        }

        // A size of zero or below is printed and recorded with its time in DebugFlags, but the
        // stream is still handed to PacketSkipper below.
        if (Client.instance.pktSize <= 0) {
            Utils.print("WARNING: Packet size of packet 65 (npc update) is 0.");
            DebugFlags.lastWarningTime = System.currentTimeMillis();
            DebugFlags.lastWarningMessage = "WARNING: Packet size of packet 65 (npc update) is 0.";
        }

        PacketSkipper
                .process(Client.instance.inStream, Client.instance.pktSize);
    }
}
