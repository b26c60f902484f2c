package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltera.client.integration.ChatBridge;
import com.seltera.client.integration.ClientLifecycleListener;
import com.seltera.client.integration.ClueBridge;
import com.seltera.client.integration.DialogueTextBridge;
import com.seltera.client.integration.GroundItemBridge;
import com.seltera.client.integration.HitsplatBridge;
import com.seltera.client.integration.ItemSpriteBridge;
import com.seltera.client.integration.MaxHitBridge;
import com.seltera.client.integration.NpcListBridge;
import com.seltera.client.integration.OpponentBridge;
import com.seltera.client.integration.PlayerListBridge;
import com.seltera.client.integration.PresetsBridge;
import com.seltera.client.integration.PvpStatisticsBridge;
import com.seltera.client.integration.SpawnSearchBridge;
import com.seltera.client.integration.VoteBoostBridge;
import com.seltera.client.packet.handlers.InterfaceTextPacket;
import com.seltera.client.packet.handlers.OpenInterfaceHandler;
import com.seltera.client.packet.handlers.PlayerUpdateHandler;
import com.seltera.client.packet.handlers.GameMessageHandler;
import com.seltera.stubs.BitPacker;
import com.seltera.stubs.DefinitionWriter;
import com.seltera.stubs.GameServerStandIn;

import java.awt.Graphics2D;
import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The integration bridges, fed by the packets and paths the client takes. */
class BridgesTest {

	/**
	 * Static, so the sprite test and the settings test share one folder.
	 */
	@TempDir
	static File cache;
	/**
	 * Each test gets a new Client, installed as Client.instance before it runs.
	 */
	private final Client client = Client.instance = new Client();

	@AfterAll
	static void leave() {
		System.clearProperty("spawnpvp.cache");
	}

	/** A host's listener that notes which of its methods the client called, and the settings it was told of. */
	static final class RecordingHost implements ClientLifecycleListener {
		/**
		 * Static, so the test reads the calls through the class rather than through the listener.
		 * It is a concurrent set, so adds from more than one thread need no locking.
		 */
		static final Set<String> calls = ConcurrentHashMap.newKeySet();

		public void onClientTick(Client client) {
			calls.add("tick");
		}

		public void onFrame(Client client, Graphics2D graphics) {
			calls.add("frame");
		}

		public void onOverlay(Client client, Graphics2D graphics) {
			// Records the clip width, so a test can tell the size of the area the overlay was
			// drawn into.
			calls.add("overlay " + graphics.getClipBounds().width);
		}

		public void onPresent(Client client, Graphics2D graphics) {
			calls.add("present");
		}

		@Override
		public void onLegacySettingChanged(String key, String value) {
			calls.add(key + "=" + value);
		}
	}

	/**
	 * Copies only the written bytes, so the handler sees a body exactly as long as the packet, and
	 * pktSize matches the size passed.
	 */
	private void handle(com.seltera.client.packet.PacketHandler handler, Packet body) {
		client.inStream = new Packet(java.util.Arrays.copyOf(body.data, body.position));
		client.pktSize = body.position;
		handler.handle(client, client.inStream, body.position);
	}

	private void gameMessage(String text) {
		Packet body = new Packet(new byte[64]);
		body.writeString(text);
		handle(new GameMessageHandler(), body);
	}

	/**
	 * The text goes first and the id after it, as an add-encoded short, in the order
	 * InterfaceTextPacket reads them.
	 */
	private void interfaceText(int id, String text) {
		Packet body = new Packet(new byte[64]);
		body.writeString(text);
		body.writeShortAdd(id);
		handle(new InterfaceTextPacket(), body);
	}

	@Test
	void chatLinesQueueInOrderUpTo500AndAreRewrittenInPlace() {
		for (int line = 0; line <= 500; line++) {
			gameMessage("line " + line);
		}
		Object[] queued = ChatBridge.drain();
		assertEquals(500, queued.length);
		assertEquals("line 1", ((Object[]) queued[0])[3]);
		Object[] newest = (Object[]) queued[499];
		assertEquals("line 500", newest[3]);
		// Draining empties the queue, so a second drain returns nothing.
		assertEquals(0, ChatBridge.drain().length);
		// The host's rewrite lands on the chat line with that id.
		ChatBridge.apply((Long) newest[11], "ligne 500", "line 500", "ligne 500");
		// The newest line sits at chatMessages[0]; the line before it, at index 1, is untouched.
		assertEquals("ligne 500", client.chatMessages[0]);
		assertEquals("line 499", client.chatMessages[1]);
	}

	@Test
	void interfaceTextFeedsTheTextBridgesAndDialogueIsWrittenBackOnlyByItsLatestId() {
		// A fresh interface table, and an empty dialogue queue before the texts below are logged.
		RSInterface.interfaceCache = new RSInterface[70000];
		DialogueTextBridge.drain();
		RSInterface parent = RSInterface.interfaceCache[4880] = new RSInterface();
		parent.children = new int[] { 4885, 4886 };
		RSInterface line = RSInterface.interfaceCache[4885] = new RSInterface();
		line.parentId = 4880;
		RSInterface prompt = RSInterface.interfaceCache[4886] = new RSInterface();
		prompt.type = 4;
		prompt.message = "Click here to continue";
		interfaceText(4885, "Halt! Who goes there?");
		Object[] logged = DialogueTextBridge.drain();
		// Setting 4885's text logs both it and its sibling prompt under parent 4880, so there are
		// 2 entries; field 0 of an entry is its id.
		assertEquals(2, logged.length);
		assertEquals("Click here to continue", ((Object[]) logged[1])[2]);
		long first = (Long) ((Object[]) logged[0])[0];
		assertTrue(DialogueTextBridge.apply(first, 4885, "Halte !"));
		assertEquals("Halte !", line.message);
		interfaceText(4885, "Move along.");
		// The new text got a new id, so a write under the old id is refused and the line keeps
		// "Move along.".
		assertFalse(DialogueTextBridge.apply(first, 4885, "Halte !"));
		// An interface opened: its sentences are collected for the host.
		RSInterface screen = RSInterface.interfaceCache[5000] = new RSInterface();
		screen.children = new int[] { 5001 };
		RSInterface sentence = RSInterface.interfaceCache[5001] = new RSInterface();
		sentence.id = 5001;
		sentence.type = 4;
		sentence.message = "Choose a reward from the list";
		DialogueTextBridge.drain();
		// A two-byte body carrying interface id 5000; the entry collected is that of child 5001.
		Packet open = new Packet(new byte[2]);
		open.writeShort(5000);
		handle(new OpenInterfaceHandler(), open);
		assertEquals(5001, ((Object[]) DialogueTextBridge.drain()[0])[1]);

		// Max hits are taken from the text and not shown; PvP kills are mirrored to the overlay line; clue lines kept.
		RSInterface maxHit = RSInterface.interfaceCache[MaxHitBridge.MELEE] = new RSInterface();
		interfaceText(MaxHitBridge.MELEE, "45");
		assertEquals(45, MaxHitBridge.getMelee());
		// The max hit is read as 45, and the interface's text stays null.
		assertNull(maxHit.message);
		RSInterface overlay = RSInterface.interfaceCache[14251] = new RSInterface();
		interfaceText(PvpStatisticsBridge.KILLS, "<col=ff0000>Kills: 1,234");
		assertEquals(1234, PvpStatisticsBridge.getKills());
		// The colour tag is dropped and the comma removed, giving 1234; the plain text is copied
		// to interface 14251.
		assertEquals("Kills: 1,234", overlay.message);
		interfaceText(ClueBridge.FIRST_TEXT_FRAME + 2, "Dig near the bank");
		assertEquals("Dig near the bank", ((String[]) ClueBridge.snapshot()[1])[2]);
	}

	@Test
	void serverLinesAndTheSpawnCommandFeedTheHostsPanelsUntilLogout() {
		// Of these lines only DOUBLE_CRATES and the LOOT_GOBLIN perk pet end up in the boosts,
		// with the pet listed first. BAD, SPEC_RESTORE:0 and X:1:asleep do not appear.
		gameMessage("voteboosts DOUBLE_CRATES:60000,BAD,SPEC_RESTORE:0");
		gameMessage("perkpets LOOT_GOBLIN:120000:paused,X:1:asleep");
		gameMessage("presetresult ok saved");
		gameMessage("spawnresult denied");
		Object[] boosts = VoteBoostBridge.snapshot();
		assertArrayEquals(new String[] { "PERKPET_LOOT_GOBLIN", "DOUBLE_CRATES" }, (String[]) boosts[0]);
		assertEquals("Double crate scroll", ((String[]) boosts[1])[1]);
		assertEquals(120000, ((long[]) boosts[2])[0]);
		// "ok" gives a true result and "denied" a false one.
		assertEquals(true, PresetsBridge.consumeResult()[0]);
		assertEquals(false, SpawnSearchBridge.consumeResult()[0]);
		// None of them is a chat line.
		assertNull(client.chatMessages[0]);
		// The trailing space is trimmed; the command raises both a search request and a sidebar
		// request.
		client.sendCommandPacket("::spawn Rune Sword ");
		assertEquals("Rune Sword", SpawnSearchBridge.consumeSearchRequest());
		assertTrue(SpawnSearchBridge.consumeSidebarRequest());
		// Logout empties the boost list.
		client.logout("");
		assertEquals(0, ((String[]) VoteBoostBridge.snapshot()[0]).length);
	}

	@Test
	void snapshotsListTheWorldAfterLoginAndTheOpponentThatHits() throws Exception {
		GameServerStandIn server = new GameServerStandIn(0);
		try {
			KeybindsTest.loggedIn(client, server);
			Object[] bob = (Object[]) PlayerListBridge.snapshot()[0];
			assertArrayEquals(new Object[] { "Bob", 12, false, false, 0 }, java.util.Arrays.copyOf(bob, 5));
			assertEquals(1782, bob[8]);
			assertEquals(3104, bob[9]);
			Object[] guard = (Object[]) NpcListBridge.snapshot()[0];
			assertEquals("Guard", guard[2]);
			assertEquals(1786, guard[4]);
			Object[] sword = (Object[]) GroundItemBridge.snapshot()[0];
			assertEquals("Sword", sword[2]);
			assertEquals(1L, sword[1]);
			assertNull(OpponentBridge.snapshot());

			// The guard hits the local player, who faces it: the guard is the opponent.
			Packet blocks = new Packet(new byte[16]);
			blocks.writeByte(0x10 | 0x20);
			blocks.writeShort(3);
			blocks.writeByte(1);
			blocks.writeShort(7);
			blocks.writeShort(10);
			blocks.writeShort(1);
			byte[] head = new BitPacker().bits(1, 1).bits(2, 0).bits(1, 1).bits(8, 1).bits(1, 0).bits(11, 2047).toBytes();
			// The bit-packed head comes first and the update blocks follow it, in one body handed
			// to PlayerUpdateHandler.
			Packet update = new Packet(new byte[head.length + blocks.position]);
			update.writeBytes(head, head.length, 0);
			update.writeBytes(blocks.data, blocks.position, 0);
			handle(new PlayerUpdateHandler(), update);
			// Called as the game loop would call it, before the opponent and the hitsplats are
			// read.
			client.processIntegration();
			assertArrayEquals(new Object[] { "Guard", 0, 0, 0, false, false }, OpponentBridge.snapshot());
			Object[] hits = (Object[]) HitsplatBridge.snapshot()[0];
			// The hitsplat's first value is the 3 written first in the blocks.
			assertEquals(3, ((Object[]) hits[0])[0]);
		} finally {
			server.stop();
		}
	}

	@Test
	void itemSpritesAskedForOnAnotherThreadAreBuiltOnTheGameThread() throws Exception {
		// The cache, the spawnpvp.cache property, the definitions and the cube model are all set
		// up so that item 1 can be drawn.
		new com.seltera.stubs.CacheBuilder().write(cache);
		System.setProperty("spawnpvp.cache", cache.getPath());
		Client.loadDefinitions(new FileArchive(CacheReader.readArchive(cache, 0, DefinitionWriter.CONFIG_ARCHIVE)));
		ModelData.load(DefinitionWriter.CUBE_MODEL, DefinitionWriter.cube());
		Object[][] asked = new Object[1][];
		Thread host = new Thread(() -> asked[0] = ItemSpriteBridge.get(1));
		host.start();
		host.join();
		// Asked from another thread before the game thread has run, the bridge returns null and no
		// sprite is cached yet.
		assertNull(asked[0]);
		assertNull(ItemDefinition.getCachedSprite(1));
		// Running processIntegration here, on the test's thread, is what builds the sprite the
		// second request gets.
		client.processIntegration();
		host = new Thread(() -> asked[0] = ItemSpriteBridge.get(1));
		host.start();
		host.join();
		assertNotNull(asked[0]);
		assertEquals(32, asked[0][1]);
	}

	@Test
	void aSavedSettingThatChangedIsToldToTheHost() {
		System.setProperty("spawnpvp.cache", cache.getPath());
		Client.lifecycleListener = new RecordingHost();
		Settings.loadSettings();
		// Cleared after loading, so only what the save reports is left. Flipping nameAbove should
		// yield exactly one notice.
		RecordingHost.calls.clear();
		Client.nameAbove = !Client.nameAbove;
		Settings.saveSettingsOld();
		assertEquals(Set.of("nameAbove=" + Client.nameAbove), RecordingHost.calls);
	}
}
