/*
 * Hands the player update packet to PacketSkipper.process along with pktSize and the input stream,
 * then clears sceneIsLoading. A size of zero or less first prints a warning and records its time
 * and text in DebugFlags.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.DebugFlags;
import com.seltera.client.Packet;
import com.seltera.client.PacketSkipper;
import com.seltera.client.Utils;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class PlayerUpdateHandler extends AbstractPacketHandler {

    public PlayerUpdateHandler() {
        super(PacketDescriptor.ofSpecial(81));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        // Verbose mode logs the size of every packet 81.
        if (DebugFlags.verbose)
            Utils.print("Packet 81 size: " + Client.instance.pktSize);

        if(Client.instance.pktSize <= 0) {
            Utils.print("WARNING: Packet size of packet 81 (player update) is 0.");
            DebugFlags.lastWarningTime = System.currentTimeMillis();
            DebugFlags.lastWarningMessage = "WARNING: Packet size of packet 81 (player update) is 0.";
        }

        PacketSkipper.process(Client.instance.pktSize, Client.instance.inStream);
        Client.instance.sceneIsLoading = false;
    }

}
