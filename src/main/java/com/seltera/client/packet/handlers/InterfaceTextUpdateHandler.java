/*
 * Reads an int interface id, two unsigned shorts and a string. It passes the text and both values
 * to that interface's applyTextUpdate.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class InterfaceTextUpdateHandler extends AbstractPacketHandler {

    public InterfaceTextUpdateHandler() {
        super(PacketDescriptor.ofSpecial(132));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        int interfaceId = Client.instance.inStream.readInt();
        int firstValue = Client.instance.inStream.readUnsignedShort();
        int secondValue = Client.instance.inStream.readUnsignedShort();
        String text = Client.instance.inStream.readLine();

        // An id outside the cache, or a null entry, throws inside the try. The exception is
        // printed and the packet has already been fully read.
        try {
            RSInterface.interfaceCache[interfaceId].applyTextUpdate(text, firstValue, secondValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
