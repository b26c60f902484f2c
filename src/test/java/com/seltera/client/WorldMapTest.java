package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltera.client.worldmap.WorldMapAtlas;
import com.seltera.client.worldmap.WorldMapCache;
import com.seltera.client.worldmap.WorldMap;
import com.seltera.client.worldmap.WorldMapIcons;
import com.seltera.stubs.CacheBuilder;
import com.seltera.stubs.CdnStandIn;
import com.seltera.stubs.DefinitionWriter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldMapTest {

	/** The generated region's south-west tile; its path runs along local y 34 and x 56. */
	static final int BASE_X = (CacheBuilder.REGION >> 8) << 6, BASE_Y = (CacheBuilder.REGION & 0xff) << 6;
	static final int GRASS = 0x4a7a2a, PATH = 0x9a8a6a, BANK_SCENE = 0x604020;

	@TempDir
	static File cache;

	@BeforeAll
	static void buildCache() throws Exception {
		new CacheBuilder().write(cache);
		FloorDefinition.load(cache);
		try (RandomAccessFile dat = new RandomAccessFile(new File(cache, "main_file_cache.dat"), "r");
				RandomAccessFile idx0 = new RandomAccessFile(new File(cache, "main_file_cache.idx0"), "r")) {
			Client.loadDefinitions(new FileArchive(new CacheIndexReader(dat, idx0, 1).read(DefinitionWriter.CONFIG_ARCHIVE)));
		}
		if (Client.instance == null) {
			Client.instance = new Client();
		}
	}

	@Test
	void atlasBuiltFromTheCacheHasTheRegionsFloorsMapSceneAndIcon(@TempDir File data) throws Exception {
		WorldMapCache builder = new WorldMapCache(new File(data, "worldmap.stamp"));
		builder.startLoad(cache, new File(data, "worldmap.atlas"));
		WorldMapAtlas[] atlas = new WorldMapAtlas[1];
		waitFor(() -> (atlas[0] = builder.pollAtlas()) != null);
		assertColour(GRASS, atlas[0].colorAt(BASE_X + 10, BASE_Y + 10));
		assertColour(PATH, atlas[0].colorAt(BASE_X + 10, BASE_Y + 34));
		assertColour(PATH, atlas[0].colorAt(BASE_X + 56, BASE_Y + 3));
		assertColour(BANK_SCENE, atlas[0].colorAt(BASE_X + 60, BASE_Y + 34));
		assertEquals(0, atlas[0].colorAt(BASE_X - 1, BASE_Y + 10));
		// Kept for the next opening, with the stamp of the cache it was built from.
		waitFor(() -> WorldMapCache.readStamp(new File(data, "worldmap.stamp")) == WorldMapCache.computeStamp(cache));
		assertEquals(1, WorldMapAtlas.fromBytes(Files.readAllBytes(new File(data, "worldmap.atlas").toPath())).regionCount());
		// Closing the map resets it; with the stored stamp no longer matching, the next opening
		// builds the whole atlas again.
		builder.reset();
		new File(data, "worldmap.stamp").delete();
		builder.startLoad(cache, new File(data, "worldmap.atlas"));
		waitFor(() -> (atlas[0] = builder.pollAtlas()) != null);
		assertColour(PATH, atlas[0].colorAt(BASE_X + 10, BASE_Y + 34));

		WorldMapIcons icons = new WorldMapIcons();
		icons.startLoading(cache);
		waitFor(() -> {
			icons.processPending();
			return icons.findIconsInArea(BASE_X + 32, BASE_Y + 32, 32, 32) > 0;
		});
		int icon = icons.getFoundIcon(0);
		assertEquals(DefinitionWriter.BANK_ICON, icons.getCategory(icon));
		assertEquals(BASE_X + 60, icons.getX(icon));
		assertEquals(BASE_Y + 34, icons.getY(icon));
	}

	@Test
	void openedMapTakesItsAtlasFromTheCdnElseBuildsItAndSearchCentresOnAPlace(@TempDir File tmp) throws Exception {
		String cacheProperty = System.getProperty("spawnpvp.cache");
		// The map reads the cache and keeps its atlas (in .spawnpvp) in the client's cache folder.
		System.setProperty("spawnpvp.cache", cache.getPath());
		CdnStandIn cdn = new CdnStandIn(cache, new File(tmp, "cdn"), 0);
		Config.cdnHost = cdn.cdnHost();
		File served = new File(tmp, "cdn/worldmap/worldmap.atlas");
		byte[] atlas = Files.readAllBytes(served.toPath());
		File kept = new File(cache, ".spawnpvp/worldmap.atlas");
		Client client = Client.instance;
		client.baseX = BASE_X;
		client.baseY = BASE_Y;
		Client.myPlayer = new Player();
		Client.myPlayer.x = 50 << 7;
		Client.myPlayer.y = 30 << 7;
		int[] pixels = new int[512 * 334];
		Rasterizer.initDrawingArea(334, 512, pixels, null);
		// The map centres on the player's tile, in the middle of the map's pane and marked white:
		// the pixel two tiles west of it.
		int centre = (22 + (334 - 30) / 2) * 512 + 6 + (512 - 138) / 2 - 8;
		try {
			// The CDN does not answer and nothing is kept: the map is built from the cache.
			served.delete();
			Client.setInterfaceDisplayed(53500);
			waitFor(() -> showsColour(client, pixels, centre, GRASS) && kept.isFile());
			Client.setInterfaceDisplayed(-1);
			WorldMap.update(client);

			// A stale copy is kept and the CDN answers: the download replaces it.
			int[] red = new int[64 * 64];
			Arrays.fill(red, 0xff0000);
			Files.write(kept.toPath(), new WorldMapAtlas.WorldMapAtlasBuilder().setRegion(CacheBuilder.REGION >> 8, CacheBuilder.REGION & 0xff, red).build().toBytes());
			Files.write(served.toPath(), atlas);
			Client.setInterfaceDisplayed(53500);
			waitFor(() -> showsColour(client, pixels, centre, GRASS) && Arrays.equals(atlas, readKept(kept)));

			for (char c : "home\n".toCharArray()) {
				assertTrue(WorldMap.onKey(c));
			}
			waitFor(() -> showsColour(client, pixels, centre, PATH));
		} finally {
			Client.setInterfaceDisplayed(-1);
			Client.myPlayer = null;
			cdn.server.stop(0);
			if (cacheProperty != null) {
				System.setProperty("spawnpvp.cache", cacheProperty);
			} else {
				System.clearProperty("spawnpvp.cache");
			}
		}
	}

	/** One game tick and one frame of the open map. */
	static boolean showsColour(Client client, int[] pixels, int index, int rgb) {
		WorldMap.update(client);
		WorldMap.render(client, 0, 0, 512, 334);
		return near(rgb, pixels[index]);
	}

	static byte[] readKept(File kept) {
		try {
			return Files.readAllBytes(kept.toPath());
		} catch (IOException e) {
			return null;
		}
	}

	static void assertColour(int rgb, int argb) {
		assertTrue(near(rgb, argb), Integer.toHexString(argb) + " is not " + Integer.toHexString(rgb));
	}

	/** The atlas keeps 5:6:5 colours, so each channel comes back within 8 of the floor's. */
	static boolean near(int rgb, int argb) {
		for (int shift = 0; shift < 24; shift += 8) {
			if (Math.abs((rgb >> shift & 0xff) - (argb >> shift & 0xff)) >= 8) {
				return false;
			}
		}
		return true;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(5)) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
		}
	}
}
