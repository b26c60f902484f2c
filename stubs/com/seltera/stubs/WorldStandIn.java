package com.seltera.stubs;

import com.seltera.client.Packet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Random;

/**
 * Stands in for the game server's world around one logged-in player: puts the player at the home
 * spot of CacheBuilder's region (the region packet 73, then a player update), walks it along the
 * route a walk packet (164) sends, a tile a tick (two while running), closing the open screens,
 * keeps one other player
 * standing by and one NPC (DefinitionWriter's Guard) wandering near its spawn and now and then
 * speaking, sending the player and NPC updates (81, 65) every 600 ms tick, and lays a sword on
 * the ground that "Take" (236) puts in the inventory once the player stands on it; an item
 * dropped (87) leaves the inventory and lies under the player, taken the same way. "::combat"
 * has the guard throw a projectile at the player, who is hit (a hitsplat and health bar; "::combat
 * max" a max hit), shows a graphic, faces the guard and hits it back at the next tick. It knows no
 * walls: it walks the route as it is sent.
 */
final class WorldStandIn {

	static final int HOME_X = 1784;
	static final int HOME_Y = 3106;
	/** The local player's index (GameServerStandIn sends it) and the other player's. */
	static final int PLAYER = 1;
	static final int OTHER_PLAYER = 2;
	static final int NPC_INDEX = 1;
	static final int ITEM = 0;
	private static final int[] DIRECTION_X = {-1, 0, 1, -1, 1, -1, 0, 1};
	private static final int[] DIRECTION_Y = {1, 1, 1, 0, 0, -1, -1, -1};

	private final String name;
	/** The world tile of local tile 0, 0 of the region sent. */
	private final int baseX = ((HOME_X >> 3) - 6) * 8;
	private final int baseY = ((HOME_Y >> 3) - 6) * 8;
	private int x = HOME_X;
	private int y = HOME_Y;
	private final Deque<int[]> steps = new ArrayDeque<>();
	private boolean running;
	private int npcX = HOME_X + 2;
	private int npcY = HOME_Y + 2;
	/** The player's inventory slots (item id and amount, -1 for an empty slot), the session's. */
	private final int[][] inventory;
	/** The items on the ground: item id, amount, world x and y. */
	private final List<int[]> ground = new ArrayList<>(List.of(new int[] {ITEM, 1, HOME_X - 4, HOME_Y}));
	/** The ground item "Take" asked for, taken once the player stands on it; null when none. */
	private int[] taking;
	private int ticks;
	private final Random random = new Random();
	/** Set by "::combat": the next tick's update hits the player (a max hit with "::combat max") and the guard. */
	private boolean hit;
	private boolean maxHit;
	private int hitpoints = 10;
	private int guardHitpoints = 10;

	WorldStandIn(String name, int[][] inventory) {
		this.name = name;
		this.inventory = inventory;
	}

	/** The region, the local player with its appearance, the other player, the NPC and the item. */
	void enter(Packet packet) {
		Packet body = new Packet(new byte[512]);
		body.writeShort(HOME_X >> 3);
		body.writeShort(HOME_Y >> 3);
		GameServerStandIn.send(packet, 73, body);
		BitPacker bits = new BitPacker().bits(1, 1).bits(2, 3).bits(2, 0).bits(7, x - baseX).bits(7, y - baseY).bits(1, 1);
		bits.bits(8, 0).bits(11, OTHER_PLAYER).bits(5, -2 & 31).bits(5, -2 & 31).bits(1, 1).bits(11, 2047);
		Packet blocks = new Packet(new byte[256]);
		appearance(blocks, name, 3, DefinitionWriter.BODY_KIT);
		appearance(blocks, "Bob", 12, DefinitionWriter.OTHER_BODY_KIT);
		update(packet, 81, bits, blocks);
		update(packet, 65, new BitPacker().bits(8, 0).bits(14, NPC_INDEX).bits(16, 0).bits(5, npcX - x & 31).bits(5, npcY - y & 31)
				.bits(1, 0).bits(14, 16383), new Packet(new byte[0]));
		groundItem(packet, ground.get(0));
	}

	/** A ground item shown (zone packet 44). */
	private void groundItem(Packet packet, int[] item) {
		zone(packet, item[2], item[3]);
		Packet body = new Packet(new byte[8]);
		body.writeShortAlt(item[0]);
		body.writeShort(item[1]);
		body.writeByte((item[2] - baseX & 7) << 4 | item[3] - baseY & 7);
		GameServerStandIn.send(packet, 44, body);
	}

	/**
	 * A client packet for the world: the walk packet's route replaces the steps left; "Take" on
	 * a ground item is done when the player gets there; "Drop" (the item, its container and its
	 * slot) lays the slot's items under the player; "::combat" sends the guard's projectile (zone
	 * packet 117). False for a packet the world does not take.
	 */
	boolean clientPacket(int opcode, byte[] payload, Packet packet) {
		String command = opcode == 103 ? new Packet(payload).readLine() : "";
		if (command.equals("::combat") || command.equals("::combat max")) {
			maxHit = command.endsWith("max");
			zone(packet, npcX, npcY);
			Packet body = new Packet(new byte[32]);
			body.writeByte((npcX - baseX & 7) << 4 | npcY - baseY & 7);
			body.writeByte(x - npcX);
			body.writeByte(y - npcY);
			body.writeShort(-(PLAYER + 1));
			body.writeShort(0); // graphic 0, the cube
			body.writeBytes(new byte[] {10, 8}, 2, 0); // start and end heights, in 4s
			body.writeShort(0); // cycles until it flies
			body.writeShort(30); // and until it lands
			body.writeBytes(new byte[] {16, 64}, 2, 0); // slope, distance from the start
			GameServerStandIn.send(packet, 117, body);
			hit = true;
			return true;
		}
		if (opcode == 164) {
			steps.clear();
			int fromX = x;
			int fromY = y;
			for (int point = 0; point + 4 < payload.length; point += 4) {
				int toX = (payload[point] & 0xff) << 8 | payload[point + 1] & 0xff;
				int toY = (payload[point + 2] & 0xff) << 8 | payload[point + 3] & 0xff;
				while (fromX != toX || fromY != toY) {
					fromX += Integer.signum(toX - fromX);
					fromY += Integer.signum(toY - fromY);
					steps.add(new int[] {fromX, fromY});
				}
			}
			running = payload[payload.length - 1] == 1;
			// Walking closes the open screens (219), as a game server does: the stand-in can't see
			// those the client opens itself (the world map), so it closes on every walk.
			GameServerStandIn.send(packet, 219, new Packet(new byte[0]));
			return true;
		}
		if (opcode == 236) {
			int takeY = (payload[0] & 0xff) | (payload[1] & 0xff) << 8;
			int item = (payload[2] & 0xff) << 8 | payload[3] & 0xff;
			int takeX = (payload[4] & 0xff) | (payload[5] & 0xff) << 8;
			taking = null;
			for (int[] lying : ground) {
				if (lying[0] == item && lying[2] == takeX && lying[3] == takeY) {
					taking = lying;
				}
			}
			return true;
		}
		if (opcode == 87) {
			Packet drop = new Packet(payload);
			int item = drop.readUnsignedShortSafe();
			drop.readUnsignedShort(); // the inventory's container
			int slot = drop.readUnsignedShortSafe();
			if (slot < inventory.length && inventory[slot][0] == item) {
				int[] dropped = {item, inventory[slot][1], x, y};
				inventory[slot] = new int[] {-1, 0};
				ground.add(dropped);
				groundItem(packet, dropped);
				GameServerStandIn.sendItems(packet, new Packet(new byte[256]), 3214, inventory);
			}
			return true;
		}
		return false;
	}

	/** One 600 ms tick: the player's steps, the item taken, the NPC's wander, the updates. */
	void tick(Packet packet) {
		ticks++;
		BitPacker bits = new BitPacker();
		int first = step();
		if (first == -1) {
			bits.bits(1, hit ? 1 : 0);
			if (hit) {
				bits.bits(2, 0).bits(1, 1);
			}
		} else {
			int second = running ? step() : -1;
			bits.bits(1, 1).bits(2, second == -1 ? 1 : 2).bits(3, first);
			if (second != -1) {
				bits.bits(3, second);
			}
			bits.bits(1, hit ? 1 : 0);
		}
		bits.bits(8, 1).bits(1, 0).bits(11, 2047);
		Packet blocks = new Packet(new byte[32]);
		boolean hitBack = hit;
		if (hit) {
			hit = false;
			hitpoints = hitpoints > 3 ? hitpoints - 3 : 10;
			blocks.writeByte(0x04 | 0x10 | 0x20);
			blocks.writeShort(0); // graphic 0 at height 0, at once
			blocks.writeShort(0);
			blocks.writeShort(0);
			blocks.writeShort(3); // 3 damage, type 1 (type 3, a max hit, after "::combat max")
			blocks.writeByte(maxHit ? 3 : 1);
			blocks.writeShort(hitpoints);
			blocks.writeShort(10);
			blocks.writeShort(NPC_INDEX); // the player faces the guard
		}
		update(packet, 81, bits, blocks);
		if (taking != null && x == taking[2] && y == taking[3]) {
			int[] item = taking;
			taking = null;
			ground.remove(item);
			zone(packet, item[2], item[3]);
			Packet body = new Packet(new byte[256]);
			body.writeByte((item[2] - baseX & 7) << 4 | item[3] - baseY & 7);
			body.writeShort(item[0]);
			GameServerStandIn.send(packet, 156, body);
			body.writeString("You take it.");
			GameServerStandIn.send(packet, 253, body);
			GameServerStandIn.move(new int[][] {{item[0], item[1]}}, inventory, GameServerStandIn.STACKABLE.contains(item[0]),
					item[0], item[1]);
			GameServerStandIn.sendItems(packet, body, 3214, inventory);
		}
		BitPacker npc = new BitPacker().bits(8, 1);
		int direction = ticks % 5 == 0 ? random.nextInt(8) : -1;
		int toX = direction == -1 ? npcX : npcX + DIRECTION_X[direction];
		int toY = direction == -1 ? npcY : npcY + DIRECTION_Y[direction];
		boolean speaks = ticks % 20 == 0;
		boolean flagged = speaks || hitBack;
		if (direction != -1 && Math.abs(toX - HOME_X - 2) <= 1 && Math.abs(toY - HOME_Y - 3) <= 1) {
			npcX = toX;
			npcY = toY;
			npc.bits(1, 1).bits(2, 1).bits(3, direction).bits(1, flagged ? 1 : 0);
		} else {
			npc.bits(1, flagged ? 1 : 0);
			if (flagged) {
				npc.bits(2, 0).bits(1, 1);
			}
		}
		Packet npcBlocks = new Packet(new byte[64]);
		if (flagged) {
			npcBlocks.writeByte((speaks ? 0x08 : 0) | (hitBack ? 0x10 : 0));
		}
		if (speaks) {
			npcBlocks.writeString("Halt! Who goes there?");
		}
		if (hitBack) {
			guardHitpoints = guardHitpoints > 1 ? guardHitpoints - 1 : 10;
			npcBlocks.writeShort(1); // the player hits back: 1 damage, type 1
			npcBlocks.writeByte(1);
			npcBlocks.writeShort(guardHitpoints);
			npcBlocks.writeShort(10);
		}
		update(packet, 65, npc.bits(14, 16383), npcBlocks);
	}

	/** The next queued step taken, as its direction; -1 with none left. */
	private int step() {
		int[] next = steps.poll();
		if (next == null) {
			return -1;
		}
		for (int direction = 0; direction < 8; direction++) {
			if (next[0] - x == DIRECTION_X[direction] && next[1] - y == DIRECTION_Y[direction]) {
				x = next[0];
				y = next[1];
				return direction;
			}
		}
		return -1;
	}

	/** The zone base (SetPositionHandler, 85) of the local tile the next zone packet is about. */
	private void zone(Packet packet, int worldX, int worldY) {
		Packet body = new Packet(new byte[2]);
		body.writeByteNeg(worldY - baseY & ~7);
		body.writeByteNeg(worldX - baseX & ~7);
		GameServerStandIn.send(packet, 85, body);
	}

	/** A kit-dressed player (head, body and legs kits), standing with no stand sequence. */
	private static void appearance(Packet blocks, String name, int combatLevel, int bodyKit) {
		blocks.writeByte(0x01);
		blocks.writeShort(65535);
		for (int slot = 0; slot < 12; slot++) {
			blocks.writeShort(slot == 0 ? 256 + DefinitionWriter.HEAD_KIT : slot == 4 ? 256 + bodyKit
					: slot == 7 ? 256 + DefinitionWriter.LEGS_KIT : 0);
		}
		blocks.writeBytes(new byte[5], 5, 0);
		blocks.writeShort(65535);
		blocks.writeString(name);
		blocks.writeString("");
		blocks.writeBytes(new byte[] {(byte) combatLevel, 0, 0, 0, 0}, 5, 0);
		blocks.writeShort(10); // hitpoints level and maximum
		blocks.writeShort(10);
	}

	/** An update packet: the bit part, then the blocks. */
	private static void update(Packet packet, int opcode, BitPacker bits, Packet blocks) {
		byte[] head = bits.toBytes();
		Packet body = new Packet(new byte[head.length + blocks.position]);
		body.writeBytes(head, head.length, 0);
		body.writeBytes(blocks.data, blocks.position, 0);
		GameServerStandIn.send(packet, opcode, body);
	}
}
