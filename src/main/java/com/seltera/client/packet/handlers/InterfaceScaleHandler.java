/*
 * Sets the scale factor of one cached interface from a percentage sent by the server.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Set interface scale (in percent)
 */
public class InterfaceScaleHandler extends AbstractPacketHandler {
    public InterfaceScaleHandler() {
        super(PacketDescriptor.ofSized(123, 4));
    }

    @Override
    public void handle(Client client, Packet inStream, int size) {
        int interfaceId = Client.instance.inStream.readShort();
        // The percentage becomes a factor, so 150 gives 1.5 and 100 gives 1.0.
        double scale = Client.instance.inStream.readShort() / 100.0;
        // Both shorts are read before this check, so an invalid id still consumes the full payload
        // and leaves every scale untouched.
        if (interfaceId < 0 || interfaceId >= RSInterface.interfaceCache.length
                || RSInterface.interfaceCache[interfaceId] == null) {
            return;
        }
        RSInterface.interfaceCache[interfaceId].scale = scale;
    }
}
