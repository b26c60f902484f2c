/*
 * Writes item data into chosen slots of one interface component. After the component id, entries
 * repeat until the stream position reaches Client.instance.pktSize. Each entry gives a slot, an
 * item id, an amount and an extra int, which are stored in the parallel itemIds, itemAmounts and
 * itemData arrays. Afterwards, two specific component ids trigger Content.updateVengeanceRunes.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Content;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class InterfaceOptionsPacket extends AbstractPacketHandler {

    public InterfaceOptionsPacket() {
        super(PacketDescriptor.ofSpecial(34));
    }

    @Override
    public void handle(Client client, Packet packet, int size) {
        int interfaceId = Client.instance.inStream.readShort();
        RSInterface frame = interfaceId >= 0 && interfaceId < RSInterface.interfaceCache.length
                ? RSInterface.interfaceCache[interfaceId] : null;
        // The loop relies on pktSize marking this message's end. Entries are read even when the
        // component is missing, so the stream stays aligned.
        while (Client.instance.inStream.position < Client.instance.pktSize) {
            // Slots use a smart encoding, so an entry can target any slot, not only the next one.
            // Slots outside itemIds are read and dropped.
            int slot = Client.instance.inStream.readSmartUnsigned();
            int value = Client.instance.inStream.readShort();
            int extra = Client.instance.inStream.readUnsignedByte();
            // An amount of 255 is an escape followed by a full four-byte amount.
            if (extra == 255) {
                extra = Client.instance.inStream.readIntPlain();
            }
            int data = Client.instance.inStream.readIntBig();
            // Only itemIds.length is checked, so itemAmounts and itemData must be at least as long
            // as itemIds.
            if (frame != null && slot >= 0 && slot < frame.itemIds.length) {
                frame.itemIds[slot] = value;
                frame.itemAmounts[slot] = extra;
                frame.itemData[slot] = data;
            }
        }

        // Only components 22914 and 35153 trigger the Content.updateVengeanceRunes refresh.
        if (interfaceId == 22914) {
            Content.updateVengeanceRunes();
        }
        if (interfaceId == 35153) {
            Content.updateVengeanceRunes();
        }
    }

}
