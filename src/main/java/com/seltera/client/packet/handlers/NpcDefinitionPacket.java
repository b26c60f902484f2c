/*
 * Replaces one model of an npc's definition with an item's model. It reads an npc index, an item
 * id and a model slot. When the npc, its definition and the item all exist and the slot is inside
 * modelIds, the item's maleModel is written to that slot, and two of the item's arrays become the
 * definition's recolour fields.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.ItemDefinition;
import com.seltera.client.NpcDefinition;
import com.seltera.client.NpcEntity;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class NpcDefinitionPacket extends AbstractPacketHandler {

    public NpcDefinitionPacket() {
        super(PacketDescriptor.ofSized(29, 5));
    }

    @Override
    public void handle(Client client, Packet packet, int size) {
        final int npcIndex = Client.instance.inStream.readShort();
        final int itemId = Client.instance.inStream.readShort();
        final int slot = Client.instance.inStream.readUnsignedByte();
        // The npc index is checked against npcArray here, and the slot is checked later against
        // modelIds. Because the slot is read as an unsigned byte, it is never negative.
        if (npcIndex < 0 || npcIndex >= Client.instance.npcArray.length) {
            return;
        }
        NpcEntity npc = Client.instance.npcArray[npcIndex];
        if (npc != null && npc.definition != null) {
            // Writes go into the definition object the npc holds; no copy is made here.
            NpcDefinition definition = npc.definition;
            ItemDefinition item = ItemDefinition.forId(itemId);
            if (item != null && definition.modelIds != null && slot < definition.modelIds.length) {
                definition.modelIds[slot] = item.maleModel;
                // The arrays are assigned by reference, not copied.
                definition.recolourFrom = item.stackIds;
                definition.recolourTo = item.stackCounts;
            }
        }
    }
}
