/*
 * Updates one skill from a byte id, an int experience read by readIntMixed and a byte level. It
 * then derives maxStats from the XP_LOOKUP table.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Content;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class SkillLevelHandler extends AbstractPacketHandler {

    public SkillLevelHandler() {
        super(PacketDescriptor.ofSized(134, 6));
    }

    @Override
    public void handle(Client client, Packet buffer, int packetSize) {
        int skillId = Client.instance.inStream.readUnsignedByte();
        int experience = Client.instance.inStream.readIntMixed();
        int level = Client.instance.inStream.readUnsignedByte();

        Client.instance.skillExperience[skillId] = experience;
        Client.instance.baseSkillLevel[skillId] = level;
        Client.instance.maxStats[skillId] = 1;

        // maxStats ends as 2 plus the last index whose XP_LOOKUP threshold the experience meets,
        // or 1 if none is met. Meeting only index 0 gives 2, and meeting index 97 gives 99.
        for (int index = 0; index < 98; index++) {
            if (experience >= Client.XP_LOOKUP[index]) {
                Client.instance.maxStats[skillId] = index + 2;
            }
        }

        // Skill 5 also calls Content.updatePrayerVariants, after the new values are stored.
        if (skillId == 5) {
            Content.updatePrayerVariants();
        }
    }
}
