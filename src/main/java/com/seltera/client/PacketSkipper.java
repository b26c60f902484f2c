package com.seltera.client;

import com.seltera.client.content.ranks.DonatorTier;
import com.seltera.client.content.ranks.GameMode;
import com.seltera.client.content.ranks.StaffRank;

import java.util.ArrayList;
import java.util.List;

/**
 * The player (81) and NPC (65) update parsers. Each packet is a bit part (bits high first), then
 * byte-aligned update blocks for every entity the bit part flagged, in the order flagged.
 *
 * Steps: 2 bits kind, 0 stays, 1 walks (3 bits direction, see Entity.move), 2 runs (two
 * directions), 3 leaves the list; then, unless it left, 1 bit "has blocks".
 *
 * Players: 1 bit "local player changed"; if set, 2 bits kind, where 3 teleports (2 bits plane,
 * 7 bits x, 7 bits y, 1 bit "has blocks") and the others are steps. Then 8 bits n (at most the
 * number listed): the first n listed players stay (the rest leave), each with 1 bit "changed"
 * and, if set, steps. Then new players until index 2047: 11 bits index, 5+5 bits signed dx, dy
 * from the local player, 1 bit "has blocks".
 *
 * NPCs: 8 bits n and the listed NPCs as for players; then new NPCs until index 16383: 14 bits
 * index, 16 bits NPC id, 5+5 bits signed dx, dy from the local player, 1 bit "has blocks".
 *
 * Blocks: a mask byte, then in this order: 0x01 identity (players: short NPC id shown as, 65535
 * none; 12 shorts equipment; 5 bytes colours; short stand animation, 65535 none; name and title
 * lines; bytes combat level, team, staff rank, donator rank, game mode; shorts hitpoints level and
 * maximum; NPCs: short new NPC id),
 * 0x02 animation (short id, 65535 stops; byte delay), 0x04 graphic (short id, 65535 none; short
 * height; short delay), 0x08 spoken text (line), 0x10 hit (short damage, byte type, shorts health
 * and max health), 0x20 faced entity (short: an NPC index, or 32768 + a player index; 65535
 * none), 0x40 forced movement (signed bytes: the start's and then the end's x and y offsets from
 * its tile; shorts: the cycles until it starts and until it ends; byte: the way it faces, in
 * quarter turns clockwise from north). An empty packet changes nothing.
 */
public final class PacketSkipper {

	private PacketSkipper() {
	}

	/** Player update. */
	public static void process(int size, Packet stream) {
		if (size <= 0) {
			return;
		}
		Client client = Client.instance;
		if (Client.myPlayer == null) {
			Client.myPlayer = new Player();
		}
		Player me = Client.myPlayer;
		List<Entity> flagged = new ArrayList<>();
		stream.beginBitAccess();
		if (stream.readBits(1) == 1) {
			int kind = stream.readBits(2);
			if (kind == 3) {
				client.plane = stream.readBits(2);
				int x = stream.readBits(7);
				me.setPos(x, stream.readBits(7));
				if (stream.readBits(1) == 1) {
					flagged.add(me);
				}
			} else {
				readSteps(stream, me, kind, flagged);
			}
		}
		client.playerCount = readKept(stream, client.playerArray, client.playerIndices, flagged);
		int index;
		while ((index = stream.readBits(11)) != 2047) {
			if (client.playerArray[index] == null) {
				client.playerArray[index] = new Player();
			}
			client.playerIndices[client.playerCount++] = index;
			readAdded(stream, client.playerArray[index], flagged);
		}
		stream.endBitAccess();
		for (Entity entity : flagged) {
			readBlocks(stream, entity);
		}
	}

	/** NPC update. */
	public static void process(Packet stream, int size) {
		if (size <= 0) {
			return;
		}
		Client client = Client.instance;
		List<Entity> flagged = new ArrayList<>();
		stream.beginBitAccess();
		client.npcCount = readKept(stream, client.npcArray, client.npcIndices, flagged);
		int index;
		while ((index = stream.readBits(14)) != 16383) {
			if (client.npcArray[index] == null) {
				client.npcArray[index] = new NpcEntity();
			}
			client.npcIndices[client.npcCount++] = index;
			setDefinition(client.npcArray[index], stream.readBits(16));
			readAdded(stream, client.npcArray[index], flagged);
		}
		stream.endBitAccess();
		for (Entity entity : flagged) {
			readBlocks(stream, entity);
		}
	}

	/** Walks the first n listed entities, packing the ones that stay; returns their count. */
	private static int readKept(Packet stream, Entity[] entities, int[] indices, List<Entity> flagged) {
		int kept = stream.readBits(8);
		int stay = 0;
		for (int i = 0; i < kept; i++) {
			if (stream.readBits(1) == 0 || readSteps(stream, entities[indices[i]], stream.readBits(2), flagged)) {
				indices[stay++] = indices[i];
			}
		}
		return stay;
	}

	/** False when the entity leaves. */
	private static boolean readSteps(Packet stream, Entity entity, int kind, List<Entity> flagged) {
		if (kind == 3) {
			return false;
		}
		if (kind >= 1) {
			entity.move(stream.readBits(3));
		}
		if (kind == 2) {
			entity.move(stream.readBits(3));
		}
		if (stream.readBits(1) == 1) {
			flagged.add(entity);
		}
		return true;
	}

	private static void readAdded(Packet stream, Entity entity, List<Entity> flagged) {
		int dx = signed5(stream.readBits(5));
		int dy = signed5(stream.readBits(5));
		entity.setPos(Client.myPlayer.smallX[0] + dx, Client.myPlayer.smallY[0] + dy);
		if (stream.readBits(1) == 1) {
			flagged.add(entity);
		}
	}

	private static int signed5(int bits) {
		return bits > 15 ? bits - 32 : bits;
	}

	private static void setDefinition(NpcEntity npc, int id) {
		npc.definition = NpcDefinition.forId(id);
		if (npc.definition != null) {
			npc.size = npc.definition.size;
			npc.standAnimation = npc.definition.standAnimation;
		}
	}

	private static void readBlocks(Packet stream, Entity entity) {
		int mask = stream.readUnsignedByte();
		if ((mask & 0x01) != 0) {
			if (entity instanceof Player) {
				readAppearance(stream, (Player) entity);
			} else {
				setDefinition((NpcEntity) entity, stream.readShort());
			}
		}
		if ((mask & 0x02) != 0) {
			entity.anim = noneIfMax(stream.readShort());
			entity.sequenceFrame = 0;
			entity.sequenceCycle = 0;
			entity.sequenceDelayCycle = stream.readUnsignedByte();
		}
		if ((mask & 0x04) != 0) {
			entity.spotanim = noneIfMax(stream.readShort());
			entity.spotanimY = stream.readShort();
			entity.spotanimStartCycle = Client.loopCycle + stream.readShort();
			entity.spotanimFrame = -1;
			entity.spotanimCycle = 0;
		}
		if ((mask & 0x08) != 0) {
			entity.textSpoken = stream.readLine();
			entity.textEndCycle = Client.loopCycle + 150;
		}
		if ((mask & 0x10) != 0) {
			int damage = stream.readShort();
			entity.addHit(damage, stream.readUnsignedByte());
			entity.currentHealth = stream.readShort();
			entity.maxHealth = stream.readShort();
		}
		if ((mask & 0x20) != 0) {
			entity.interactingEntity = noneIfMax(stream.readShort());
		}
		if ((mask & 0x40) != 0) {
			entity.forceStartX = entity.smallX[0] + stream.readByte();
			entity.forceStartY = entity.smallY[0] + stream.readByte();
			entity.forceEndX = entity.smallX[0] + stream.readByte();
			entity.forceEndY = entity.smallY[0] + stream.readByte();
			entity.forceStartCycle = Client.loopCycle + stream.readShort();
			entity.forceEndCycle = Client.loopCycle + stream.readShort();
			entity.forceDirection = stream.readUnsignedByte();
		}
	}

	private static void readAppearance(Packet stream, Player player) {
		int npcId = stream.readShort();
		player.desc = npcId == 65535 ? null : NpcDefinition.forId(npcId);
		for (int slot = 0; slot < 12; slot++) {
			player.equipment[slot] = stream.readShort();
		}
		for (int part = 0; part < 5; part++) {
			player.colours[part] = stream.readUnsignedByte();
		}
		player.standAnimation = noneIfMax(stream.readShort());
		player.name = stream.readLine();
		player.playerTitle = stream.readLine();
		player.combatLevel = stream.readUnsignedByte();
		player.team = stream.readUnsignedByte();
		player.staffRank = StaffRank.fromOrdinal(stream.readUnsignedByte());
		player.donatorRank = DonatorTier.fromOrdinal(stream.readUnsignedByte());
		player.gameMode = GameMode.fromOrdinal(stream.readUnsignedByte());
		player.constitution = stream.readShort();
		player.maxConstitution = stream.readShort();
	}

	private static int noneIfMax(int value) {
		return value == 65535 ? -1 : value;
	}
}
