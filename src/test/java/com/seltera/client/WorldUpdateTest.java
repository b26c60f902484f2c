/*
 * Builds player and NPC update payloads by hand, as a bit-packed head from BitPacker followed by
 * byte-aligned update blocks. It passes them to PlayerUpdateHandler or NpcUpdateHandler, then
 * checks positions, counts and block fields on the client's entities. handle joins the two parts
 * in inStream and asserts that the handler consumed every byte. Each test gets a new Client as
 * Client.instance, and the NPC tests replace the static Client.myPlayer and NpcDefinition.cache so
 * that positions and definitions resolve.
 */
package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.seltera.client.packet.handlers.NpcUpdateHandler;
import com.seltera.client.packet.handlers.PlayerUpdateHandler;
import com.seltera.stubs.BitPacker;

import org.junit.jupiter.api.Test;

/** Player (81) and NPC (65) updates built as a server would send them, read through their handlers. */
class WorldUpdateTest {

	/**
	 * A new client for each test, so entity arrays and counts start empty.
	 */
	private final Client client = Client.instance = new Client();

	@Test
	void playerUpdateMovesTheLocalPlayerAndAddsAndWalksAnother() {
		// Set beforehand because the teleport must clear it.
		client.sceneIsLoading = true;
		Packet blocks = new Packet(new byte[256]);
		blocks.writeByte(0x01);
		blocks.writeShort(65535);
		// Twelve slot shorts, where slot 3 carries 1291 and is read back as equipment[3].
		for (int slot = 0; slot < 12; slot++) {
			blocks.writeShort(slot == 3 ? 1291 : 0);
		}
		blocks.writeBytes(new byte[] {1, 2, 3, 4, 5}, 5, 0);
		blocks.writeShort(808);
		blocks.writeString("Alice");
		blocks.writeString("the Brave");
		// The first byte, 126, is read back as the combat level.
		blocks.writeBytes(new byte[] {126, 0, 2, 1, 3}, 5, 0);
		blocks.writeShort(99);
		blocks.writeShort(99);
		// The added player's block, with its animation 866 and its text "hi".
		blocks.writeByte(0x02 | 0x08);
		blocks.writeShort(866);
		blocks.writeByte(0);
		blocks.writeString("hi");
		// Local teleport to plane 1 (50,60) with blocks; no listed players; player 7 added at +2,-3.
		handle(new PlayerUpdateHandler(), new BitPacker().bits(1, 1).bits(2, 3).bits(2, 1).bits(7, 50).bits(7, 60).bits(1, 1)
				.bits(8, 0).bits(11, 7).bits(5, 2).bits(5, 32 - 3).bits(1, 1).bits(11, 2047), blocks);

		Player me = Client.myPlayer;
		assertEquals(1, client.plane);
		// Tile coordinates are 128 units per tile plus 64 to reach the tile's centre: 50 * 128 +
		// 64 = 6464.
		assertEquals(50 * 128 + 64, me.x);
		assertEquals("Alice", me.getName());
		assertEquals(1291, me.equipment[3]);
		assertEquals(5, me.colours[4]);
		assertEquals(126, me.combatLevel);
		assertFalse(client.sceneIsLoading);
		Player other = client.playerArray[7];
		assertEquals(1, client.playerCount);
		// Offsets are 5-bit two's complement: bits(5, 32 - 3) is -3, so 50 + 2 = 52 and 60 - 3 =
		// 57.
		assertEquals(52, other.smallX[0]);
		assertEquals(57, other.smallY[0]);
		assertEquals(866, other.anim);
		assertEquals("hi", other.textSpoken);

		// Player 7 walks east; nothing else changes.
		handle(new PlayerUpdateHandler(), new BitPacker().bits(1, 0).bits(8, 1).bits(1, 1).bits(2, 1).bits(3, 4).bits(1, 0).bits(11, 2047),
				new Packet(new byte[0]));
		// One listed player with a walk in direction 4, which moves it from 52 to 53, east.
		assertEquals(53, other.smallX[0]);
		assertEquals(1, other.pathLength);
		assertEquals(7, client.playerIndices[0]);
	}

	@Test
	void npcUpdateAddsAnNpcWithAHitThenRemovesIt() {
		Client.myPlayer = new Player();
		Client.myPlayer.setPos(50, 60);
		NpcDefinition guard = new NpcDefinition();
		// Its index in the cache array, 1, is the definition id sent in the 16 bits.
		guard.size = 2;
		guard.standAnimation = 99;
		NpcDefinition.cache = new NpcDefinition[] { new NpcDefinition(), guard };
		Packet blocks = new Packet(new byte[32]);
		// Hit 12, then a current health of 30 and an interacting id of 32768 + 7, all checked
		// below.
		blocks.writeByte(0x10 | 0x20);
		blocks.writeShort(12);
		blocks.writeByte(1);
		blocks.writeShort(30);
		blocks.writeShort(42);
		blocks.writeShort(32768 + 7);
		// Adds NPC 3 with definition 1 at offset -1, +4 from the local player, and the 14-bit
		// 16383 ends the add list.
		handle(new NpcUpdateHandler(), new BitPacker().bits(8, 0).bits(14, 3).bits(16, 1).bits(5, 32 - 1).bits(5, 4).bits(1, 1)
				.bits(14, 16383), blocks);

		NpcEntity npc = client.npcArray[3];
		assertEquals(1, client.npcCount);
		assertSame(guard, npc.definition);
		assertEquals(99, npc.standAnimation);
		// The centre offset scales with size: a size-2 NPC on tile 49 is at 49 * 128 + 2 * 64.
		assertEquals(49 * 128 + 128, npc.x);
		assertEquals(12, npc.hitDamages[0]);
		assertEquals(30, npc.currentHealth);
		assertEquals(32768 + 7, npc.interactingEntity);

		// One listed NPC, updated with type 3, which removes it.
		handle(new NpcUpdateHandler(), new BitPacker().bits(8, 1).bits(1, 1).bits(2, 3).bits(14, 16383), new Packet(new byte[0]));
		assertEquals(0, client.npcCount);
	}

	@Test
	void npcWalkUpdateStepsItOntoTheNextTileOverTheTicks() {
		Client.myPlayer = new Player();
		Client.myPlayer.setPos(50, 60);
		NpcDefinition.cache = new NpcDefinition[] { new NpcDefinition() };
		handle(new NpcUpdateHandler(), new BitPacker().bits(8, 0).bits(14, 3).bits(16, 0).bits(5, 0).bits(5, 0).bits(1, 0).bits(14, 16383),
				new Packet(new byte[0]));
		// Listed NPC 3 walks east.
		handle(new NpcUpdateHandler(), new BitPacker().bits(8, 1).bits(1, 1).bits(2, 1).bits(3, 4).bits(1, 0).bits(14, 16383),
				new Packet(new byte[0]));
		NpcEntity npc = client.npcArray[3];
		// Its tile changes at once, while x catches up over the ticks.
		assertEquals(51, npc.smallX[0]);
		npc.tick(client);
		// One tick moves 4 units, so 32 ticks cover the 128-unit tile.
		assertEquals(50 * 128 + 64 + 4, npc.x);
		for (int tick = 1; tick < 32; tick++) {
			npc.tick(client);
		}
		assertEquals(51 * 128 + 64, npc.x);
		// The y coordinate is untouched by an eastward step.
		assertEquals(60 * 128 + 64, npc.y);
		assertEquals(0, npc.pathLength);
		// It turned to face east on the way.
		assertEquals(512, npc.rotation);
	}

	@Test
	void forcedMovementSlidesTheNpcToItsEndTileBetweenItsCycles() {
		Client.myPlayer = new Player();
		Client.myPlayer.setPos(50, 60);
		NpcDefinition.cache = new NpcDefinition[] { new NpcDefinition() };
		Packet blocks = new Packet(new byte[16]);
		// A forced-movement block ending two tiles east, as the later assertions on tile 52 show.
		blocks.writeByte(0x40);
		blocks.writeBytes(new byte[] {0, 0, 2, 0}, 4, 0);
		blocks.writeShort(0);
		blocks.writeShort(10);
		blocks.writeByte(1);
		handle(new NpcUpdateHandler(), new BitPacker().bits(8, 0).bits(14, 3).bits(16, 0).bits(5, 0).bits(5, 0).bits(1, 1).bits(14, 16383),
				blocks);
		NpcEntity npc = client.npcArray[3];
		// The slide is timed by loopCycle, so the loop advances it on each tick.
		for (int tick = 0; tick < 10; tick++, Client.loopCycle++) {
			npc.tick(client);
			if (tick == 5) {
				// Halfway through the 10 cycles, x sits on tile 51, halfway from 50 to 52.
				assertEquals(51 * 128 + 64, npc.x);
			}
		}
		assertEquals(52, npc.smallX[0]);
		assertEquals(52 * 128 + 64, npc.x);
		// Turning to face east (512), 32 a tick.
		assertEquals(320, npc.rotation);
	}

	/** Loads bits then blocks as the payload and checks the handler reads all of it. */
	private void handle(com.seltera.client.packet.PacketHandler handler, BitPacker bits, Packet blocks) {
		// The head's bits come first and the blocks follow directly after them.
		byte[] head = bits.toBytes();
		byte[] payload = new byte[head.length + blocks.position];
		System.arraycopy(head, 0, payload, 0, head.length);
		System.arraycopy(blocks.data, 0, payload, head.length, blocks.position);
		client.inStream.data = payload;
		client.inStream.position = 0;
		// Set before the call, because the handler gets the full payload length as its size.
		client.pktSize = payload.length;
		handler.handle(client, client.inStream, payload.length);
		// Fails if the handler stopped early or read past the end.
		assertEquals(payload.length, client.inStream.position);
	}
}
