/*
 * Replaces the options of an interface's dropdown. The payload is an int interface id and a count
 * byte, followed by that many strings.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class InterfaceOptionsHandler extends AbstractPacketHandler {

    public InterfaceOptionsHandler() {
        super(PacketDescriptor.ofSpecial(120));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        int interfaceId = buffer.readIntPlain();

        // The strings are read before any check, so the whole packet is consumed even when the
        // interface is rejected. A count of 0 gives an empty list.
        List list = IntStream.range(0, buffer.readUnsignedByte()).mapToObj(ignore -> buffer.readLine()).collect(Collectors.toList());

        if (interfaceId < 0 || interfaceId > RSInterface.interfaceCache.length - 1)
            return;

        RSInterface rsi = RSInterface.interfaceCache[interfaceId];

        if (rsi == null)
            return;

        if (rsi.getDropdown() == null)
            return;

        String[] textArray = (String[]) list.toArray(new String[0]);

        rsi.getDropdown().setOptions(textArray);
        // With no options, the selected text keeps its previous value.
        if (textArray.length > 0)
            rsi.getDropdown().setSelectedText(textArray[0]);
        rsi.getDropdown().setOpen(false);
        // The height is 15 per option, so 4 options give 60 and no options give 0. The dropdown is
        // also left closed.
        rsi.getDropdown().setHeight(list.size() * 15);
    }
}
