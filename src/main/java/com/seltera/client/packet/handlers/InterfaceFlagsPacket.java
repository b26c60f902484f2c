/*
 * Sets the flagged state on a batch of interface components. A count byte is followed by that many
 * pairs of a component id and a flag byte. Each pair whose component exists in
 * RSInterface.interfaceCache sets that component's flagged field.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class InterfaceFlagsPacket extends AbstractPacketHandler {

    public InterfaceFlagsPacket() {
        super(PacketDescriptor.ofSpecial(42));
    }

    @Override
    public void handle(Client client, Packet packet, int size) {
        int count = packet.readUnsignedByte();
        // Runs count times, where count is 0 to 255. Each pair is fully read before its id is
        // checked, so a skipped entry does not shift the ones after it.
        while (count-- > 0) {
            int interfaceId = packet.readShort();
            // Only a byte of exactly 1 means true; 0, 2 or any other value gives false.
            boolean flag = packet.readUnsignedByte() == 1;
            if (interfaceId < 0 || interfaceId > RSInterface.interfaceCache.length - 1) {
                continue;
            }
            /** find the {@link RSInterface} directly */
            RSInterface frame = RSInterface.interfaceCache[interfaceId];
            /** something's wrong if the interface doesn't exist, ignore it */
            if (frame == null) {
                continue;
            }
            frame.flagged = flag;
        }
    }

}
