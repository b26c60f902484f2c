/*
 * Sets the hidden state of one interface component from a flag byte and a component id, writing
 * the same value to both hidden and hiddenByServer. Ids outside the cache, or with no component,
 * are printed through Utils.print and skipped.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Utils;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class InterfaceVisibilityPacket extends AbstractPacketHandler {

    public InterfaceVisibilityPacket() {
        super(PacketDescriptor.ofSized(171, 3));
    }

    @Override
    public void handle(Client client, Packet packet, int size) {
        // A flag byte of 1 sets hidden to true, and any other value sets it to false.
        boolean visible = Client.instance.inStream.readUnsignedByte() == 1;
        int interfaceId = Client.instance.inStream.readShort();
        if (interfaceId < 0 || interfaceId >= RSInterface.interfaceCache.length
                || RSInterface.interfaceCache[interfaceId] == null) {
            Utils.print("InterfaceVisibilityPacketListener nulled frame: " + interfaceId);
            return;
        }
        RSInterface.interfaceCache[interfaceId].hidden = visible;
        // Both fields take the same value on every message.
        RSInterface.interfaceCache[interfaceId].hiddenByServer = visible;
    }

}
