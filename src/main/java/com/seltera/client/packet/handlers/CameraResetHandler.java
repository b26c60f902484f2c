/*
 * Leaves cutscene mode and switches off camera effects, and the packet carries no payload.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class CameraResetHandler extends AbstractPacketHandler {

    public CameraResetHandler() {
        super(PacketDescriptor.ofSized(107, 0));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        Client.instance.inCutsceneMode = false;

        // Only indices 0 to 4 are cleared. Each index keeps its jitter, amplitude and frequency
        // until CameraEffectHandler arms it again.
        for (int j = 0; j < 5; j++) {
            Client.instance.cameraEffectEnabled[j] = false;
        }
    }
}
