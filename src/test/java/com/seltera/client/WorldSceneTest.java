package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltera.client.content.hotspot.HintOverlay;
import com.seltera.client.ui2.CollisionMap;
import com.seltera.stubs.CacheBuilder;
import com.seltera.stubs.DefinitionWriter;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The scene of CacheBuilder's region, loaded as the client loads it after a region packet: the
 * region's local tile x, y is x - 8, y + 16 here (the home spot 56, 34 is 48, 50).
 */
class WorldSceneTest {

	@TempDir
	static File cache;
	static final int HOME_X = 48, HOME_Y = 50, BOOTH_X = 52;
	final Client client = Client.instance = new Client();

	@BeforeAll
	static void writeCache() throws Exception {
		new CacheBuilder().write(cache);
		System.setProperty("spawnpvp.cache", cache.getPath());
		Client.loadDefinitions(new FileArchive(CacheReader.readArchive(cache, 0, DefinitionWriter.CONFIG_ARCHIVE)));
		FloorDefinition.load(cache);
		Client.onDemandFetcher = new OnDemandFetcher(cache);
	}

	/** Places the local player at home and loads the scene as the game loop does, the files arriving from the on-demand reader. */
	private void loadScene() throws InterruptedException {
		client.baseX = 1736;
		client.baseY = 3056;
		Client.myPlayer = new Player();
		Client.myPlayer.setPos(HOME_X, HOME_Y);
		for (int i = 0; i < 200 && (i == 0 || client.landScape.tiles[0][HOME_X][HOME_Y] == null); i++) {
			Thread.sleep(20);
			for (OnDemandFetcher.Request request; (request = Client.onDemandFetcher.next()) != null;) {
				if (request.index == 1) {
					Client.loadModelFile(request.id, request.data);
				}
				client.worldFileArrived(request);
			}
			client.processWorld();
		}
	}

	@Test
	void regionFilesBecomeTilesAndCollisionFlags() throws Exception {
		loadScene();
		TabPanel home = client.landScape.tiles[0][HOME_X][HOME_Y];
		assertEquals(0x9a8a6a, home.rightPanel.colour);
		assertEquals(0x4a7a2a, home.leftPanel.colour);
		assertNull(client.landScape.tiles[0][HOME_X + 1][HOME_Y + 1].rightPanel);
		// The bank booth blocks its tile; the wall the north sides of 42-46, 46 from both tiles.
		assertEquals(DefinitionWriter.BANK_BOOTH, (int) (client.landScape.getInteractableObject(BOOTH_X, HOME_Y, 0).uid >>> 32));
		int[][] flags = CollisionMap.flags[0];
		assertEquals(Landscape.OBJECT, flags[BOOTH_X][HOME_Y]);
		assertEquals(Landscape.WALL_NORTH, flags[44][46]);
		assertEquals(Landscape.WALL_SOUTH, flags[44][47]);
		assertEquals(0, flags[HOME_X][HOME_Y]);
		// East of the region there is no land: blocked.
		assertEquals(Landscape.FLOOR, flags[60][HOME_Y]);
	}

	@Test
	void theHotspotsMarkerIsDrawnOnTheMinimapAtItsTile() throws Exception {
		loadScene();
		client.newSmallFont = new Font3(new FileArchive(CacheReader.readArchive(cache, 0, 1)), "p11");
		int[] pixels = new int[765 * 503];
		Rasterizer.initDrawingArea(503, 765, pixels, null);
		// Five tiles east and north of the player: 20 pixels right of and above the minimap's centre.
		HintOverlay.parseUpdate("hotspot 1 " + (client.baseX + HOME_X + 5) + " " + (client.baseY + HOME_Y + 5) + " 60 Home Fight");
		client.drawMinimap(678, 84);
		HintOverlay.clear();
		// The marker's middle is its flame's yellow.
		assertEquals(0xffa81a, pixels[(84 - 20) * 765 + 678 + 20] & 0xffffff);
	}

	@Test
	void walkingRoutesAroundTheBoothAndSendsTheTurningPoints() throws Exception {
		loadScene();
		client.stream.position = 0;
		assertTrue(client.doWalkTo(0, 0, 0, 0, HOME_Y, 0, 0, HOME_Y, HOME_X, false, BOOTH_X + 2));
		Packet sent = new Packet(client.stream.data);
		assertEquals(164, sent.readUnsignedByte());
		int size = sent.readUnsignedByte();
		assertEquals(client.stream.position - 2, size);
		int x = HOME_X;
		int y = HOME_Y;
		for (int point = 0; point < (size - 1) / 4; point++) {
			int toX = sent.readUnsignedShort() - client.baseX;
			int toY = sent.readUnsignedShort() - client.baseY;
			while (x != toX || y != toY) {
				x += Integer.signum(toX - x);
				y += Integer.signum(toY - y);
				assertFalse(x == BOOTH_X && y == HOME_Y, "walks through the booth");
			}
		}
		assertEquals(BOOTH_X + 2, x);
		assertEquals(HOME_Y, y);
		assertEquals(0, sent.readUnsignedByte());
		assertEquals(BOOTH_X + 2, client.destinationX);
		// The booth's own tile can't be reached; beside it can, and nowhere past the region.
		assertFalse(client.doWalkTo(0, 0, 0, 0, HOME_Y, 0, 0, HOME_Y, HOME_X, false, BOOTH_X));
		assertTrue(client.doWalkTo(2, 0, 1, 0, HOME_Y, 1, 0, HOME_Y, HOME_X, false, BOOTH_X));
		assertEquals(BOOTH_X - 1, client.destinationX);
		assertFalse(client.doWalkTo(0, 0, 0, 0, HOME_Y, 0, 0, HOME_Y, HOME_X, false, 70));
	}

	@Test
	void aSpellCastOnTheBoothWalksThereAndSendsTheSpell() throws Exception {
		loadScene();
		client.stream.position = 0;
		client.spellSelected = 1;
		client.spellIdSentToServer = 1539;
		client.menuActionID[1] = 956;
		client.menuActionCmd1[1] = DefinitionWriter.BANK_BOOTH;
		client.menuActionCmd2[1] = BOOTH_X;
		client.menuActionCmd3[1] = HOME_Y;
		MenuActionHandler.handleMenuAction(1);
		assertEquals(164, client.stream.data[0] & 0xff);
		String sent = new String(client.stream.data, 0, client.stream.position, java.nio.charset.StandardCharsets.ISO_8859_1);
		assertTrue(sent.contains("::magicspellonobject:" + (client.baseX + BOOTH_X) + ":1539:" + (client.baseY + HOME_Y) + ":"
				+ DefinitionWriter.BANK_BOOTH), sent);
		assertEquals(0, client.spellSelected);
	}

	@Test
	void theMenuOverAnNpcOffersItsOptionsAndALeftClickOnTheGroundWalks() throws Exception {
		loadScene();
		NpcEntity guard = new NpcEntity();
		guard.definition = NpcDefinition.forId(0);
		guard.setPos(HOME_X, HOME_Y + 3);
		client.npcArray[5] = guard;
		client.npcIndices[0] = 5;
		client.npcCount = 1;
		int[] pixels = new int[765 * 503];
		Rasterizer.initDrawingArea(503, 765, pixels, null);
		int[] point = new int[3];
		for (int i = 0; i < 100 && point[0] == 0; i++) {
			Thread.sleep(20);
			loadScene();
			client.drawWorld(4, 4);
			Camera.centerX = 4 + 256;
			Camera.centerY = 4 + 167;
			client.sceneRenderer.placeCamera(client, Client.myPlayer);
			if (guard.getRotatedModel() != null) {
				client.sceneRenderer.project(guard.x, guard.y, -32, point);
			}
		}
		client.mouseX = point[0];
		client.mouseY = point[1];
		client.drawWorld(4, 4);
		client.menuActionRow = 1;
		client.buildWorldMenu();
		int top = client.menuActionRow - 1;
		assertEquals("Talk-to @yel@Guard@red@ (level-10)", client.menuActionName[top]);
		assertEquals(20, client.menuActionID[top]);
		assertEquals(5, client.menuActionCmd1[top]);
		// Attack (against a higher level) and examine go under "Walk here".
		assertEquals(225 + 2000, client.menuActionID[1]);
		assertEquals(1025, client.menuActionID[2]);
		assertEquals(516, client.menuActionID[3]);

		// A left click on the ground: "Walk here" notes the spot, the next draw walks to its tile.
		client.stream.position = 0;
		client.saveClickX = 260;
		client.saveClickY = 100;
		client.menuActionName[1] = "Walk here";
		client.menuActionID[1] = 516;
		MenuActionHandler.handleMenuAction(1);
		client.drawWorld(4, 4);
		assertEquals(164, client.stream.data[0] & 0xff);
		assertTrue(client.destinationY > HOME_Y);
		assertEquals(1, client.crossType);
		assertNotNull(client.landScape.tiles[0][client.destinationX][client.destinationY]);
	}
}
