/*
 * Sets the model and animation of one child slot in an interface. The payload is four unsigned
 * shorts: the interface id, the slot, the model id and the animation id.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class InterfaceModelHandler extends AbstractPacketHandler {

    public InterfaceModelHandler() {
        super(PacketDescriptor.ofSized(43, 8));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        int interfaceId = Client.instance.inStream.readUnsignedShort();
        int slot = Client.instance.inStream.readUnsignedShort();
        int modelId = Client.instance.inStream.readUnsignedShort();
        int animationId = Client.instance.inStream.readUnsignedShort();

        // All eight bytes are read before these checks, so a rejected update still leaves the
        // stream aligned.
        if (interfaceId < 0 || interfaceId >= RSInterface.interfaceCache.length)
            return;

        RSInterface rsi = RSInterface.interfaceCache[interfaceId];

        if (rsi == null || rsi.childModelIds == null || rsi.childAnimationIds == null)
            return;

        // The slot must fit both arrays, because both are written at that index.
        if (slot < 0 || slot >= rsi.childModelIds.length || slot >= rsi.childAnimationIds.length)
            return;

        // 65535 leaves the current value untouched
        if (modelId != 65535)
            rsi.childModelIds[slot] = modelId;
        // Each field is tested on its own, so sending 65535 as the model id changes only the
        // animation.
        if (animationId != 65535)
            rsi.childAnimationIds[slot] = animationId;
    }
}
