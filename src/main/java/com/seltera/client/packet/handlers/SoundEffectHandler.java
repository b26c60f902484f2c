/*
 * Reads a sound id, type, delay and volume, then plays the sound through the client's sound
 * system.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class SoundEffectHandler extends AbstractPacketHandler {

    public SoundEffectHandler() {
        super(PacketDescriptor.ofSized(174, 7));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        int soundId = Client.instance.inStream.readUnsignedShort();
        int soundType = Client.instance.inStream.readUnsignedByte();
        int soundDelay = Client.instance.inStream.readUnsignedShort();
        int soundVolume = Client.instance.inStream.readUnsignedShort();

        // playSound takes id, type, volume, delay, so volume and delay are passed in the reverse
        // of their wire order. Any change on either side must keep the two in step.
        Client.instance.getSoundSystem().playSound(soundId, soundType, soundVolume, soundDelay);
    }
}
