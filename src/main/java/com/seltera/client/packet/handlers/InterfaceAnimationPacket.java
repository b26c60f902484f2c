/*
 * Sets the animation an interface component plays. It reads a component id and a signed animation
 * id, then looks the component up in RSInterface.interfaceCache. If the component is present, its
 * zoom and animation are set, and its playback counters are reset when the animation is cleared.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Config;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class InterfaceAnimationPacket extends AbstractPacketHandler {

    public InterfaceAnimationPacket() {
        super(PacketDescriptor.ofSized(200, 4));
    }

    @Override
    public void handle(Client client, Packet packet, int size) {
        int interfaceId = Client.instance.inStream.readShort();
        int animation = Client.instance.inStream.readSignedShort();
        if (interfaceId < 0 || interfaceId >= RSInterface.interfaceCache.length) {
            return;
        }
        RSInterface frame = RSInterface.interfaceCache[interfaceId];
        if (frame == null) {
            return;
        }
        // Zoom is overwritten on every message: 1800 when Config.PRE_EOC is set, otherwise 900.
        frame.modelZoom = Config.PRE_EOC ? 1800 : 900;
        frame.animationId = animation;
        // An id of -1 stops the animation, and its frame and cycle counters are zeroed so no old
        // position carries over to the next animation set.
        if (animation == -1) {
            frame.animationFrame = 0;
            frame.animationCycle = 0;
        }
    }

}
