/*
 * Changes the sprite on an interface component. It reads a four-byte component id, signed x and y
 * offset bytes, a sprite id and a sprite index. A sprite id of -1 hides the component; any other
 * id passes all the values to Client.changeSprite and shows the component.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class InterfaceSpritePacket extends AbstractPacketHandler {

    public InterfaceSpritePacket() {
        super(PacketDescriptor.ofSized(140, 10));
    }

    @Override
    public void handle(Client client, Packet packet, int size) {
        int interfaceId = Client.instance.inStream.readIntBig();
        // The offsets are signed single bytes, so each lies between -128 and 127.
        byte offsetX = Client.instance.inStream.readByte();
        byte offsetY = Client.instance.inStream.readByte();
        int spriteId = Client.instance.inStream.readSignedShort();
        int spriteIndex = Client.instance.inStream.readShort();
        if (interfaceId < 0 || interfaceId >= RSInterface.interfaceCache.length
                || RSInterface.interfaceCache[interfaceId] == null) {
            return;
        }
        // A sprite id of -1 only hides the component, and this message leaves its current sprite
        // unchanged.
        if (spriteId == -1) { // visibility
            RSInterface.interfaceCache[interfaceId].hidden = true;
            return;
        }
        Client.changeSprite(interfaceId, offsetX, offsetY, spriteId, spriteIndex);
        // Any other sprite id shows the component again, so a later valid sprite undoes an earlier
        // -1.
        RSInterface.interfaceCache[interfaceId].hidden = false;
    }

}
