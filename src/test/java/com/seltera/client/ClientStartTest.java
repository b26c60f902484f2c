package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltera.stubs.CacheBuilder;
import com.seltera.stubs.CdnStandIn;
import com.seltera.stubs.GameServerStandIn;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs Client.main under a display (Xvfb in CI) against the CDN stand-in. */
class ClientStartTest {

	@Test
	void startsFromAnEmptyCacheToTheLoginScreenLogsInAndOut(@TempDir File tmp) throws Exception {
		File built = new File(tmp, "built");
		new CacheBuilder().write(built);
		CdnStandIn cdn = new CdnStandIn(built, new File(tmp, "cdn"), 0);
		System.setProperty("spawnpvp.cache", new File(tmp, "cache").getPath());
		Config.cdnHost = cdn.cdnHost();
		System.setProperty("spawnpvp.lifecycleListener", BridgesTest.RecordingHost.class.getName());
		Client.main(new String[0]);
		Client client = Client.instance;
		waitFor(() -> Client.loopCycle > 0 && client.titleScreenIP != null);
		assertTrue(new File(tmp, "cache/main_file_cache.dat").isFile());

		click(client, 300, 320);
		waitFor(() -> client.getLoginMessage().startsWith("Username & password must be"));
		for (char c : "ab".toCharArray()) {
			client.dispatchEvent(new KeyEvent(client, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
		}
		waitFor(() -> client.myUsername.equals("ab"));
		click(client, 460, 320);
		waitFor(() -> client.myUsername.isEmpty());
		boolean remembered = Client.rememberMe;
		click(client, 300, 287);
		waitFor(() -> Client.rememberMe != remembered);
		// No game server listens: Login says so.
		Config.liveGameHost = "127.0.0.1";
		Config.PORT = 1;
		for (char c : "ab\tcd".toCharArray()) {
			client.dispatchEvent(new KeyEvent(client, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, c == '\t' ? KeyEvent.VK_TAB : KeyEvent.VK_UNDEFINED, c));
		}
		waitFor(() -> client.myPassword.equals("cd"));
		click(client, 300, 320);
		waitFor(() -> client.getLoginMessage().equals("Error connecting to server."));
		// With the game-server stand-in up, the same Login goes in: the game frame and its welcome
		// message; the logout tab's button comes back to the login screen.
		GameServerStandIn server = new GameServerStandIn(0);
		server.start();
		Config.PORT = server.port();
		click(client, 300, 320);
		waitFor(() -> client.isLoggedIn() && "Welcome to SelteRa.".equals(client.chatMessages[0]));
		// The host spawnpvp.lifecycleListener names was made at start and is called each tick and frame.
		waitFor(() -> BridgesTest.RecordingHost.calls.containsAll(java.util.List.of("tick", "frame", "overlay 512", "present")));
		// A line typed in the chat area goes out as public chat and the stand-in's echo shows it.
		for (char c : "hi\n".toCharArray()) {
			client.dispatchEvent(new KeyEvent(client, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, c == '\n' ? KeyEvent.VK_ENTER : KeyEvent.VK_UNDEFINED, c));
		}
		waitFor(() -> "hi".equals(client.chatMessages[0]) && "ab".equals(client.chatNames[0]));
		// The stand-in's region is drawn in the world view (the far ground, no longer black), and a
		// click on the path ahead walks the player up it.
		waitFor(() -> (Rasterizer.pixels[60 * 765 + 260] & 0xffffff) != 0);
		click(client, 260, 100);
		waitFor(() -> Client.myPlayer.smallY[0] > 50);
		// The logout tab (bottom row, fourth), then its button.
		click(client, 637, 480);
		waitFor(() -> Client.getTabId() == 10);
		click(client, 640, 318);
		waitFor(() -> !client.isLoggedIn());
		server.stop();
		cdn.server.stop(0);
		// The loop draws into the shared Rasterizer; it stops before the next test draws.
		client.destroy();
		ClientFrame.frame.dispose();
	}

	private static void click(Client client, int x, int y) {
		client.dispatchEvent(new MouseEvent(client, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, x, y, 0, false));
		client.dispatchEvent(new MouseEvent(client, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
		client.dispatchEvent(new MouseEvent(client, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}
}
