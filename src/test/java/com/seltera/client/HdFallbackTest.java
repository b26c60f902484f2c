package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.seltera.stubs.CacheBuilder;
import com.seltera.stubs.DefinitionWriter;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * HD on with the automatic backend on a machine where OpenGL can't start (here its libraries are
 * pointed at nothing, in this test's own JVM): the GPU fails, and as the HD renderer orders it the
 * route falls to LEGACY, not CPU; the player is told once and the plain renderer draws the world.
 */
class HdFallbackTest {

	@TempDir
	static File cache;
	final Client client = Client.instance = new Client();
	final int[] pixels = new int[765 * 503];

	@BeforeAll
	static void withoutOpenGl() throws Exception {
		System.setProperty("org.lwjgl.glfw.libname", "/nonexistent/libglfw.so");
		System.setProperty("org.lwjgl.opengl.libname", "/nonexistent/libGL.so.1");
		new CacheBuilder().write(cache);
		System.setProperty("spawnpvp.cache", cache.getPath());
		Client.loadDefinitions(new FileArchive(CacheReader.readArchive(cache, 0, DefinitionWriter.CONFIG_ARCHIVE)));
		FloorDefinition.load(cache);
		Client.onDemandFetcher = new OnDemandFetcher(cache);
	}

	@Test
	void theGpuFailingFallsBackToThePlainRendererWithOneMessage() throws Exception {
		client.baseX = 1736;
		client.baseY = 3056;
		Client.myPlayer = new Player();
		Client.myPlayer.setPos(48, 50);
		Rasterizer.initDrawingArea(503, 765, pixels, null);
		for (int i = 0; i < 200 && client.landScape.tiles[0][48][50] == null; i++) {
			Thread.sleep(20);
			for (OnDemandFetcher.Request request; (request = Client.onDemandFetcher.next()) != null;) {
				client.worldFileArrived(request);
			}
			client.processWorld();
		}
		client.drawWorld(4, 4);
		int[] plain = pixels.clone();

		Client.hdEnabled = true;
		Client.hdBackend = "AUTO";
		Arrays.fill(pixels, 0);
		client.drawWorldHd(4, 4);
		assertEquals("LEGACY", client.hdTroubleshootRoute());
		assertArrayEquals(plain, pixels, "the world is drawn the plain way");
		for (int frame = 0; frame < 3; frame++) {
			client.drawWorldHd(4, 4);
			assertArrayEquals(plain, pixels);
		}
		String message = "HD could not start on this computer, so standard graphics are being used.";
		assertEquals(1, Arrays.stream(client.chatMessages).filter(message::equals).count());
	}
}
