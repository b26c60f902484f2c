/*
 * Sets the camera directly from four unsigned shorts, read in the order x position, x curve, y
 * position, y curve. The two positions go on the client instance, while both curves are static
 * fields on Client.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class CameraPositionHandler extends AbstractPacketHandler {

    public CameraPositionHandler() {
        super(PacketDescriptor.ofSized(19, 8));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        Client.instance.xCameraPos = Client.instance.inStream.readUnsignedShort();
        Client.xCameraCurve = Client.instance.inStream.readUnsignedShort();
        Client.instance.yCameraPos = Client.instance.inStream.readUnsignedShort();
        Client.yCameraCurve = Client.instance.inStream.readUnsignedShort();
    }
}
