/*
 * Replaces an interface's tooltip from an int id and a string, and first logs the pair to standard
 * output.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class TooltipUpdateHandler extends AbstractPacketHandler {

    public TooltipUpdateHandler() {
        super(PacketDescriptor.ofUnsized(14));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        int interfaceId = buffer.readIntPlain();
        String tooltip = buffer.readLine();

        RSInterface[] interfaceCache = RSInterface.interfaceCache;

        System.out.println(String.format("interfaceId=%s, tooltip=%s", interfaceId, tooltip));

        // Ids outside the cache, or with no interface, are skipped after the whole payload is
        // read. "updated tooltip" is printed only when the assignment runs.
        if (interfaceId < 0 || interfaceId > interfaceCache.length - 1)
            return;

        RSInterface rsi = interfaceCache[interfaceId];

        if (rsi == null)
            return;

        System.out.println("updated tooltip");
        rsi.tooltip = tooltip;
    }
}
