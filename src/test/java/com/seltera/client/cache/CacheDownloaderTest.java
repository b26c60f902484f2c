/*
 * Runs CacheDownloader.update against a local CDN server that serves a freshly built cache: first
 * into an empty folder, then again after a redownload flag is written. It checks that update
 * returns true only when it fetched something and that the flag is cleared afterwards. The CDN
 * host and the cache folder property are changed for the test and restored in finally.
 */
package com.seltera.client.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltera.client.CacheReader;
import com.seltera.client.Config;
import com.seltera.stubs.CacheBuilder;
import com.seltera.stubs.CdnStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CacheDownloaderTest {

	@Test
	void fetchesAMissingCacheThenAFlaggedOneAndClearsTheFlag(@TempDir File tmp) throws Exception {
		File built = new File(tmp, "built");
		File cache = new File(tmp, "cache");
		new CacheBuilder().write(built);
		CdnStandIn cdn = new CdnStandIn(built, new File(tmp, "cdn"), 0);
		String host = Config.cdnHost;
		System.setProperty("spawnpvp.cache", cache.getPath());
		try {
			Config.cdnHost = cdn.cdnHost();
			List<Integer> percents = new ArrayList<>();
			assertTrue(CacheDownloader.update((text, percent) -> percents.add(percent)));
			// The last progress report must be 100.
			assertEquals(100, percents.get(percents.size() - 1));
			assertEquals(1, CacheReader.readEntries(cache).size());
			// A complete cache has nothing left to fetch.
			assertFalse(CacheDownloader.update((text, percent) -> {}));

			File examines = new File(cache, "npc_examines.dat");
			File versions = new File(cache, "versions");
			examines.delete();
			// The flag is set both in the versions file and in memory.
			Files.writeString(versions.toPath(), "SPAWNPVP_CACHE:true:redownload\n");
			CacheFlags.redownload = true;
			assertTrue(CacheDownloader.update((text, percent) -> {}));
			assertTrue(examines.isFile());
			assertFalse(CacheFlags.redownload);
			// The flag is cleared both on disk and in memory, so the next call fetches nothing.
			assertFalse(Files.readString(versions.toPath()).contains("redownload"));
			assertFalse(CacheDownloader.update((text, percent) -> {}));
		} finally {
			cdn.server.stop(0);
			System.clearProperty("spawnpvp.cache");
			Config.cdnHost = host;
		}
	}
}
