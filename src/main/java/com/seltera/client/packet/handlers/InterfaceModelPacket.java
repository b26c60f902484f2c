/*
 * Sets or clears an item model on an interface component. It reads a little-endian component id, a
 * zoom divisor and an item id. The value 65535 clears the model; otherwise the item definition
 * supplies the model id, the angles and a scaled zoom, and ViewportFitter then adjusts the
 * component. A missing component is printed and skipped; in every other case the chat area is
 * marked for redraw and timeUpdateChatSentTimesLeft is set to 5.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Utils;
import com.seltera.client.ItemDefinition;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.ViewportFitter;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class InterfaceModelPacket extends AbstractPacketHandler {

    public InterfaceModelPacket() {
        super(PacketDescriptor.ofSized(246, 6));;
    }

    @Override
    public void handle(Client client, Packet packet, int size) {
        int interfaceId = Client.instance.inStream.readShortLE();
        int divisor = Client.instance.inStream.readShort();
        int itemId = Client.instance.inStream.readShort();
        if (interfaceId < 0 || interfaceId >= RSInterface.interfaceCache.length
                || RSInterface.interfaceCache[interfaceId] == null) {
            Utils.print(String.format("Null interface for packet 246; %s", interfaceId));
            return;
        }
        // 65535 has every bit of the short set. It turns the model off by setting modelType to 0
        // and leaves the other model fields as they were.
        if (itemId == 65535) {
            RSInterface.interfaceCache[interfaceId].modelType = 0;
        } else {
            ItemDefinition def = ItemDefinition.forId(itemId);
            RSInterface.interfaceCache[interfaceId].modelType = 4;
            RSInterface.interfaceCache[interfaceId].mediaId = itemId;
            RSInterface.interfaceCache[interfaceId].modelRotationX = def.xan2d;
            RSInterface.interfaceCache[interfaceId].modelRotationY = def.yan2d;
            // A divisor of 0 or below keeps the previous zoom. Otherwise the zoom is scaled as a
            // percentage: 100 keeps zoom2d, 200 halves it and 50 doubles it. Example: zoom2d 1200
            // with divisor 150 gives 800.
            if (divisor > 0) {
                RSInterface.interfaceCache[interfaceId].modelZoom = def.zoom2d * 100 / divisor;
            }
            // Called after every model field is set, so the fitter works from the final zoom and
            // angles.
            ViewportFitter.fitInterfaceViewport(RSInterface.interfaceCache[interfaceId]);
        }
        Client.setUpdateChatAreaPending(true);
        Client.timeUpdateChatSentTimesLeft = 5;
    }
}
