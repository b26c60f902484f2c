/*
 * Starts a mystery box opening by reading its parameters from the stream and passing them to
 * MysteryBoxAnimator.openBoxById.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.content.mysterybox.MysteryBoxAnimator;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class ContentTriggerHandler extends AbstractPacketHandler {

    public ContentTriggerHandler() {
        super(PacketDescriptor.ofSpecial(119));
    }

    @Override
    public void handle(Client client, Packet inStream,
                       int size) {
        try {
            // Java evaluates arguments left to right, so the stream is read as short, short, int,
            // then a line; reordering the arguments would change which bytes each parameter
            // receives.
            MysteryBoxAnimator.openBoxById(Client.instance.inStream.readShort(),
                    Client.instance.inStream.readShort(), Client.instance.inStream.readInt(),
                    Client.instance.inStream.readLine());
        } catch (Exception e) {
            // Any exception from reading or opening is printed and swallowed, so a failure here
            // does not propagate out of handle.
            e.printStackTrace();
        }
    }
}
