/*
 * Requests a song id in file group 2 and stores the second short as previousSong. Both happen only
 * when music is enabled and low-memory mode is off; otherwise both values are read and dropped.
 * Unlike SongChangeHandler, it never touches currentSong.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class SongPlayHandler extends AbstractPacketHandler {

    public SongPlayHandler() {
        super(PacketDescriptor.ofSized(121, 4));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        int songId = Client.instance.inStream.readUnsignedShortAdd();
        int prevSong = Client.instance.inStream.readUnsignedShortSafe();

        if (Client.musicEnabled && !Client.lowMem) {
            Client.nextSong = songId;
            Client.onDemandFetcher.requestFile(2, Client.nextSong);
            Client.instance.previousSong = prevSong;
        }
    }
}
