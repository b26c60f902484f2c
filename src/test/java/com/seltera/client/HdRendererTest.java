package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.seltera.stubs.CacheBuilder;
import com.seltera.stubs.DefinitionWriter;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CacheBuilder's region drawn by the HD renderer through the game frame's hook (drawWorldHd), HD
 * on as the graphics settings leave it: in CPU mode, and one frame of the GL offscreen mode where
 * OpenGL starts (Mesa under Xvfb with GLX, as .ci/run gives it).
 */
class HdRendererTest {

	@TempDir
	static File cache;
	/** The crate stands at local tile 45, 53, three tiles north-west of the player at 48, 50. */
	static final int CRATE_X = 45, CRATE_Y = 53;
	final Client client = Client.instance = new Client();
	final int[] pixels = new int[765 * 503];

	@BeforeAll
	static void writeCache() throws Exception {
		new CacheBuilder().write(cache);
		System.setProperty("spawnpvp.cache", cache.getPath());
		Client.loadDefinitions(new FileArchive(CacheReader.readArchive(cache, 0, DefinitionWriter.CONFIG_ARCHIVE)));
		FloorDefinition.load(cache);
		Client.onDemandFetcher = new OnDemandFetcher(cache);
	}

	@Test
	void cpuModeDrawsTheModelsWithFogBeyondTheDrawDistance() throws Exception {
		Client.hdBackend = "CPU";
		assertEquals("CPU", drawHdScene());
		assertDrawsTheCrateAndFog();
		// Back to standard graphics: the plain renderer's frame stays as it drew it.
		Client.hdEnabled = false;
		client.drawWorld(4, 4);
		int[] plain = pixels.clone();
		assertTrue(client.drawWorldHd(4, 4));
		assertEquals("LEGACY", client.hdTroubleshootRoute());
		assertArrayEquals(plain, pixels);
	}

	@Test
	void oneGlFrameOffscreen() throws Exception {
		Client.hdBackend = "GPU";
		System.setProperty("spawnpvp.hdDisableDirectCanvas", "true");
		assumeTrue("OFFSCREEN".equals(drawHdScene()),
				"OpenGL 3.3 could not start here: it needs a display with GLX and Mesa (libgl1-mesa-dri, libglx-mesa0)");
		assertDrawsTheCrateAndFog();
	}

	@Test
	void theInterfaceIsUploadedAgainWhenOnlyOnePixelOfItChanged() throws Exception {
		// The direct GL canvas blits the interface only when the hash of its pixels changes.
		Method hash = Class.forName("com.seltera.client.gpu.GpuBlitter").getDeclaredMethod("hashPixels", int[].class, int.class);
		hash.setAccessible(true);
		int[] frame = new int[765 * 503];
		long before = (long) hash.invoke(null, frame, frame.length);
		// One pixel of a text caret.
		frame[100 * 765 + 301] = 0xffffffff;
		assertNotEquals(before, (long) hash.invoke(null, frame, frame.length));
	}

	/**
	 * Loads the scene with HD on (the draw distance "Short", the ground textures on) and draws
	 * frames as the game loop does until the files they ask for (models, the path's texture) have
	 * come; the route the HD renderer took.
	 */
	private String drawHdScene() throws InterruptedException {
		Client.hdEnabled = true;
		Client.otherFloorTexturing = true;
		Client.setDrawDistance(Client.drawDistancePreset(0));
		client.baseX = 1736;
		client.baseY = 3056;
		Client.myPlayer = new Player();
		Client.myPlayer.setPos(48, 50);
		Rasterizer.initDrawingArea(503, 765, pixels, null);
		for (int frame = 0; frame < 60; frame++) {
			Thread.sleep(20);
			for (OnDemandFetcher.Request request; (request = Client.onDemandFetcher.next()) != null;) {
				if (request.index == 1) {
					Client.loadModelFile(request.id, request.data);
				}
				client.worldFileArrived(request);
				client.hdTextureArrived(request);
			}
			client.processWorld();
			if (client.landScape.tiles[0][48][50] != null) {
				assertTrue(client.drawWorldHd(4, 4));
			}
		}
		return client.hdTroubleshootRoute();
	}

	/** Where the crate stands its pixels change once it is gone; the ground 27 tiles north is lost in the fog. */
	private void assertDrawsTheCrateAndFog() throws InterruptedException {
		Camera.centerX = 4 + 256;
		Camera.centerY = 4 + 167;
		int[] crate = new int[3], far = new int[3];
		client.sceneRenderer.project(CRATE_X * 128 + 64, CRATE_Y * 128 + 64, -20, crate);
		client.sceneRenderer.project(48 * 128 + 64, 77 * 128 + 64, 0, far);
		int fog = FogHandler.sceneFogColour();
		assertTrue(near(fog, pixel(far)), Integer.toHexString(pixel(far)) + " is not the fog colour");
		int withCrate = pixel(crate);
		assertFalse(near(fog, withCrate));
		client.landScape.removeObject(0, CRATE_X, CRATE_Y, 2);
		// The CPU renderer builds the changed still scene in the background, drawing the old one meanwhile.
		for (int frame = 0; frame < 100 && near(withCrate, pixel(crate)); frame++) {
			Thread.sleep(20);
			assertTrue(client.drawWorldHd(4, 4));
		}
		assertFalse(near(withCrate, pixel(crate)), "the crate is still drawn");
	}

	private int pixel(int[] point) {
		return pixels[point[1] * 765 + point[0]];
	}

	/** Within 3 of each other in each channel (the GL shader dithers). */
	private static boolean near(int a, int b) {
		for (int shift = 0; shift < 24; shift += 8) {
			if (Math.abs((a >> shift & 255) - (b >> shift & 255)) > 3) {
				return false;
			}
		}
		return true;
	}
}
