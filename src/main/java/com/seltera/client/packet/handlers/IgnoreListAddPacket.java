/*
 * Adds one entry to the ignore list from a text line of the form original:split:display. Both
 * names are stored at index Client.ignoreCount in two parallel arrays, and the count then
 * advances, up to 100 entries.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class IgnoreListAddPacket extends AbstractPacketHandler {

    public IgnoreListAddPacket() {
        super(PacketDescriptor.ofSpecial(214));
    }

    @Override
    public void handle(Client client, Packet packet, int size) {
        // The line is read from Client.instance.inStream, not from the packet argument. Example:
        // "a:split:b" gives original "a" and display "b". A line without the separator yields one
        // part and is dropped.
        String[] parts = Client.instance.inStream.readLine().split(":split:");
        if (parts.length < 2) {
            return;
        }
        String original = parts[0];
        String display = parts[1];
        // Once 100 entries are stored, further names are dropped.
        if (display != null && Client.ignoreCount < 100) {
            Client.instance.ignoreListDisplayNames[Client.ignoreCount] = display;
            Client.instance.ignoreListOriginalNames[Client.ignoreCount] = original;
            Client.ignoreCount++;
        }
    }
}
