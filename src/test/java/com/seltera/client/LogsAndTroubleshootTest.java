/*
 * Checks the logs the client writes under the folder named by the spawnpvp.cache property, and the
 * troubleshoot report built from that folder and a CDN server. One test logs in to a local game
 * server with the error log installed and reads the logs after quitting. Another downloads a built
 * cache from a local CDN, compares it through the report, changes the CDN copy and marks a
 * redownload. The property is cleared after each test, so no folder carries over.
 */
package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltera.client.cache.CacheDownloader;
import com.seltera.client.packet.PacketSender;
import com.seltera.client.troubleshoot.TroubleshootReport;
import com.seltera.stubs.CacheBuilder;
import com.seltera.stubs.CdnStandIn;
import com.seltera.stubs.GameServerStandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The error and packet logs in the cache folder, and the troubleshoot report's server checks. */
class LogsAndTroubleshootTest {

	@TempDir
	File tmp;

	@AfterEach
	void leaveTheCacheFolder() {
		System.clearProperty("spawnpvp.cache");
	}

	@Test
	void theReportAndPacketLogsAreWrittenToTheCacheFolderUntilTheClientQuits() throws Exception {
		// A cache folder in a folder that is new too; the logs take it when their classes load.
		File logs = new File(tmp, "new/cache");
		System.setProperty("spawnpvp.cache", logs.getPath());
		Client client = Client.instance = new Client();
		ErrorLog.install();
		GameServerStandIn server = new GameServerStandIn(0);
		try {
			KeybindsTest.loggedIn(client, server);
			// A click on button 5000 after the login gives the sent-packet log an entry to look
			// for.
			PacketSender.sendClick(5000, 0, 0);
		} finally {
			server.stop();
		}
		// The files are read after cleanUpForQuit: the error file must hold client version 526,
		// and the received log type 249 from the login.
		client.cleanUpForQuit();
		assertTrue(Files.readString(new File(logs, "error_temp.txt").toPath()).contains("Client version: 526"));
		assertTrue(Files.readString(new File(logs, "packet_received_1.txt").toPath()).contains(" type: 249"));
		assertTrue(Files.readString(new File(logs, "packet_sent_1.txt").toPath()).contains(" clicking button: 5000"));
	}

	@Test
	void serverChecksCompareTheCacheWithTheCdnAndRedownloadIsTakenAtTheNextStart() throws Exception {
		File cache = new File(tmp, "cache");
		File built = new File(tmp, "built");
		new CacheBuilder().write(built);
		CdnStandIn cdn = new CdnStandIn(built, new File(tmp, "cdn"), 0);
		// Config.cdnHost is static, so its old value is put back in finally for other tests.
		String host = Config.cdnHost;
		System.setProperty("spawnpvp.cache", cache.getPath());
		try {
			Config.cdnHost = cdn.cdnHost();
			// Downloads the built cache from the local CDN into the cache folder, so the first
			// check finds a match; no client jar is served, which gives HTTP 404.
			CacheDownloader.update((text, percent) -> {});
			TroubleshootReport.ReportData report = TroubleshootReport.collect();
			TroubleshootReport.checkServers(report);
			assertEquals("matches the server", report.cacheServerStatus);
			assertEquals("unknown (HTTP 404)", report.clientServerStatus);

			// A newer cache on the CDN: the stand-in zips the changed folder again into its root.
			Files.writeString(new File(built, "news.txt").toPath(), "new");
			// A second CDN over the same root zips the changed folder again; its own server is
			// stopped at once, since only the rewritten files are needed.
			new CdnStandIn(built, new File(tmp, "cdn"), 0).server.stop(0);
			TroubleshootReport.checkServers(report);
			assertTrue(TroubleshootReport.cacheStatus(report).startsWith("The download server has a newer cache"));

			// After markRedownload, collect reports a redownload as pending, and the next update
			// takes it and returns true.
			TroubleshootReport.markRedownload(cache);
			assertTrue(TroubleshootReport.collect().redownloadPending);
			assertTrue(CacheDownloader.update((text, percent) -> {}));
		} finally {
			cdn.server.stop(0);
			Config.cdnHost = host;
		}
	}

	@Test
	void theReportFindsAHostJarInAFolderWhoseNameHasASpace() throws Exception {
		File jar = new File(tmp, "my games/SelteRaHD.jar");
		jar.getParentFile().mkdirs();
		Files.write(jar.toPath(), new byte[1]);
		// The path contains a space and is followed by an argument, so the report has to match the
		// existing jar rather than cut the command at the first space.
		assertEquals(jar.getPath(), TroubleshootReport.jarPathFromCommand(jar.getPath() + " --noupdate"));
	}
}
