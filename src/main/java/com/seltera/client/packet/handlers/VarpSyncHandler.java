/*
 * Takes no payload. It copies each storedSettings value that differs into variousSettings and
 * calls handleVarp for that index, so unchanged entries cause no work. storedSettings must be at
 * least as long as variousSettings.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class VarpSyncHandler extends AbstractPacketHandler {

    public VarpSyncHandler() {
        super(PacketDescriptor.ofSized(68, 0));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        for (int j = 0; j < Client.instance.variousSettings.length; j++) {
            if (Client.instance.variousSettings[j] != Client.instance.storedSettings[j]) {
                Client.instance.variousSettings[j] = Client.instance.storedSettings[j];
                Client.instance.handleVarp(j);
            }
        }
    }
}
