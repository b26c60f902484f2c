/*
 * Reads a song id with readShortLE and requests it from the on-demand fetcher in file group 2. The
 * request is made only when the id differs from currentSong, music is on, low-memory mode is off
 * and previousSong is 0.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class SongChangeHandler extends AbstractPacketHandler {

    public SongChangeHandler() {
        super(PacketDescriptor.ofSized(74, 2));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        int songId = Client.instance.inStream.readShortLE();

        if (songId != Client.currentSong && Client.musicEnabled && !Client.lowMem && Client.instance.previousSong == 0) {
            Client.nextSong = songId;
            Client.onDemandFetcher.requestFile(2, Client.nextSong);
            Client.currentSong = songId;
        }

        // sentRequestToPlayNextSong is cleared whether or not a song was requested.
        Client.sentRequestToPlayNextSong = false;

        // With music off, component 4439 is given the text "No music selected.".
        if (!Client.musicEnabled) {
            Client.instance.sendFrame126("No music selected.", 4439);
        }
    }
}
