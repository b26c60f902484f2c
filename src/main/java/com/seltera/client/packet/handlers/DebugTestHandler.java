/*
 * Consumes a two-byte payload. With GameSettings.testMode on, it reads only the first byte and
 * then throws a NullPointerException with the message "test". Otherwise it reads and discards both
 * bytes.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.GameSettings;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class DebugTestHandler extends AbstractPacketHandler {

    public DebugTestHandler() {
        super(PacketDescriptor.ofSized(41, 2));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        if (GameSettings.testMode) {
            Client.instance.inStream.readUnsignedByte();
            throw new NullPointerException("test");
        } else {
            Client.instance.inStream.readUnsignedByte();
            Client.instance.inStream.readUnsignedByte();
        }
    }
}
