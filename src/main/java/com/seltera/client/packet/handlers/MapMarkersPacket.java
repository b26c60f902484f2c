/*
 * Reads a marker layout through PacketFormat.readLayout and copies it into the client's marker
 * fields, choosing the fields by layout.type. Type 0 sets both the marked npc and the marked
 * entity, while types 1 and 9 set only the npc. Type 10 sets a player target. Every other type
 * sets a map position with a size, a radius and an always-draw flag.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;
import com.seltera.client.packet.PacketFormat;

/**
 * Sets the hint marker on an npc, a player or a map position.
 */
public class MapMarkersPacket extends AbstractPacketHandler {

    public MapMarkersPacket() {
        super(PacketDescriptor.ofUnsized(254));
    }

    @Override
    public void handle(Client client, Packet packet, int size) {
        PacketFormat.Layout layout = PacketFormat.readLayout(Client.instance.inStream);

        int npcCount = Client.instance.npcArray == null ? 0 : Client.instance.npcArray.length;
        int playerCount = Client.instance.playerArray == null ? 0 : Client.instance.playerArray.length;
        // A layout whose indices do not fit the current npc and player array sizes is dropped
        // before any field changes. A null array counts as size 0.
        if (!layout.covers(npcCount, playerCount)) {
            // ignore markers the layout does not cover
            return;
        }

        // markType is set before the branches, so every type keeps it even when only some of the
        // other fields are written.
        Client.instance.markType = layout.type;

        if (layout.type == 0) {
            Client.instance.markedNpc = layout.index;
            Client.instance.markedEntity = layout.value;
            return;
        }

        if (layout.type == 1 || layout.type == 9) {
            Client.instance.markedNpc = layout.index;
            return;
        }

        // Type 10 also sets Client.targetHintPlayerId and leaves markedNpc unchanged.
        if (layout.type == 10) { // single player target
            Client.instance.markedEntity = layout.value;
            Client.targetHintPlayerId = layout.value;
            return;
        }

        // Only types other than 0, 1, 9 and 10 reach this point. The npc and entity fields keep
        // their previous values.
        Client.instance.markerWidth = layout.width;
        Client.instance.markerHeight = layout.height;

        Client.instance.setMapMarkerAlwaysDrawing(layout.flag);

        Client.instance.markedX = layout.valueA;
        Client.instance.markedY = layout.valueB;
        Client.instance.markerRadius = layout.valueC;
    }
}
