/*
 * Enters cutscene mode and stores a focus tile, a height offset and two rotation values, all read
 * from six bytes. When the multiplier is 100 or more, both camera curves are computed right away
 * from the current camera position toward the focus point.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class CutsceneHandler extends AbstractPacketHandler {

    public CutsceneHandler() {
        super(PacketDescriptor.ofSized(177, 6));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        Client.instance.cutsceneFocusLocalX = Client.instance.inStream.readUnsignedByte();
        Client.instance.cutsceneFocusLocalY = Client.instance.inStream.readUnsignedByte();
        Client.instance.cutsceneFocusZ = Client.instance.inStream.readUnsignedShort();
        Client.instance.cutsceneRotateSpeed = Client.instance.inStream.readUnsignedByte();
        Client.instance.cutsceneRotateMul = Client.instance.inStream.readUnsignedByte();
        Client.instance.inCutsceneMode = true;

        if (Client.instance.cutsceneRotateMul >= 100) {
            // Local tile coordinates become fine units at the tile centre, so tile 10 gives
            // 10*128+64 = 1344.
            int focusX = Client.instance.cutsceneFocusLocalX * 128 + 64;
            int focusY = Client.instance.cutsceneFocusLocalY * 128 + 64;
            // The focus height is the ground height at the focus point minus the height offset
            // that was sent.
            int focusHeight = Client.instance.getLand(Client.instance.plane, focusY, focusX) - Client.instance.cutsceneFocusZ;
            int deltaX = focusX - Client.instance.xCameraPos;
            int deltaZ = focusHeight - Client.zCameraPos;
            int deltaY = focusY - Client.instance.yCameraPos;
            int distance = (int) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            // 325.949 is about 2048/(2π), so it turns radians into a 2048-step angle, and the
            // 0x7ff mask wraps that angle into 0..2047. For example, atan2 of 1 over 1 is π/4,
            // which gives about 256.
            Client.yCameraCurve = (int) (Math.atan2(deltaZ, distance) * 325.94900000000001D) & 0x7ff;
            Client.xCameraCurve = (int) (Math.atan2(deltaX, deltaY) * -325.94900000000001D) & 0x7ff;

            // The vertical curve is clamped to 128..383, so a computed value of 500 becomes 383
            // and 50 becomes 128.
            if (Client.yCameraCurve < 128) {
                Client.yCameraCurve = 128;
            }

            if (Client.yCameraCurve > 383) {
                Client.yCameraCurve = 383;
            }
        }
    }
}
