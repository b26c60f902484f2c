/*
 * Reads four unsigned bytes and arms one camera effect. The first byte picks the index into the
 * parallel cameraEffect arrays, and the other three bytes fill that index's jitter, amplitude and
 * frequency.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class CameraEffectHandler extends AbstractPacketHandler {

    public CameraEffectHandler() {
        super(PacketDescriptor.ofSized(35, 4));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        int effectId = Client.instance.inStream.readUnsignedByte();
        int jitter = Client.instance.inStream.readUnsignedByte();
        int amplitude = Client.instance.inStream.readUnsignedByte();
        int frequency = Client.instance.inStream.readUnsignedByte();

        Client.instance.cameraEffectEnabled[effectId] = true;
        Client.instance.cameraEffectJitter[effectId] = jitter;
        Client.instance.cameraEffectAmplitude[effectId] = amplitude;
        Client.instance.cameraEffectFrequency[effectId] = frequency;
        // Zeroing the cycle counter restarts the effect from its beginning, even when the same
        // index was already running.
        Client.instance.cameraEffectCycles[effectId] = 0;
    }
}
