/*
 * Reads an eight-byte update for one interface component and writes three model view fields. The
 * first value becomes modelZoom, and the two later values become modelRotationX and
 * modelRotationY. Component ids that are out of range or have no cached component are skipped
 * after the whole message is read.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class InterfaceColoursPacket extends AbstractPacketHandler {

    public InterfaceColoursPacket() {
        super(PacketDescriptor.ofSized(230, 8));
    }

    @Override
    public void handle(Client client, Packet packet, int size) {
        // Wire order: zoom, component id, rotation X, then rotation Y read with the add transform,
        // which makes four two-byte values.
        int value = Client.instance.inStream.readUnsignedShortSafe();
        int interfaceId = Client.instance.inStream.readShort();
        int colorA = Client.instance.inStream.readShort();
        int colorB = Client.instance.inStream.readUnsignedShortAdd();
        if (interfaceId < 0 || interfaceId >= RSInterface.interfaceCache.length
                || RSInterface.interfaceCache[interfaceId] == null) {
            return;
        }
        // colorA goes to modelRotationX and colorB goes to modelRotationY.
        RSInterface.interfaceCache[interfaceId].modelRotationX = colorA;
        RSInterface.interfaceCache[interfaceId].modelRotationY = colorB;
        RSInterface.interfaceCache[interfaceId].modelZoom = value;
    }

}
