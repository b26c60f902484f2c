/*
 * Shows an item model on an interface component. It reads a four-byte component id and an item id,
 * then resolves the item definition, switching to the previous id's definition when the item has a
 * cert template. The definition's angles, a reduced zoom and its id are copied into the component,
 * and the chat area is marked for redraw.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.ItemDefinition;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class InterfaceItemModelPacket extends AbstractPacketHandler {

    public InterfaceItemModelPacket() {
        super(PacketDescriptor.ofSized(8, 6));
    }

    @Override
    public void handle(Client client, Packet packet, int size) {
        int interfaceId = Client.instance.inStream.readIntPlain();
        int itemId = Client.instance.inStream.readShort();
        if (interfaceId < 0 || interfaceId >= RSInterface.interfaceCache.length
                || RSInterface.interfaceCache[interfaceId] == null) {
            return;
        }
        ItemDefinition def = ItemDefinition.forId(itemId);
        // When certTemplateId is not -1, the definition for itemId - 1 is used instead. Example:
        // item 1000 with a template shows definition 999.
        if (def.certTemplateId != -1) {
            def = ItemDefinition.forId(itemId - 1);
        }
        ItemDefinition resolved = def;
        RSInterface.interfaceCache[interfaceId].modelType = 4;
        RSInterface.interfaceCache[interfaceId].modelRotationY = resolved.yan2d;
        RSInterface.interfaceCache[interfaceId].modelRotationX = resolved.xan2d;
        // Zoom is zoom2d divided by 1.5 and truncated; example: 1000 becomes 666.
        RSInterface.interfaceCache[interfaceId].modelZoom = (int) (resolved.zoom2d / 1.5);
        RSInterface.interfaceCache[interfaceId].modelFlag = false;
        // mediaId takes the resolved definition's id, so a certed item shows the definition chosen
        // above rather than the id that was received.
        RSInterface.interfaceCache[interfaceId].mediaId = resolved.id;
        Client.setUpdateChatAreaPending(true);
    }

}
