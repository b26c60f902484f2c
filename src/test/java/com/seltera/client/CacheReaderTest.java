/*
 * Reads back a cache built in a temporary folder. It checks an archive found by file name, the map
 * index's single region entry, and files handed back by the on-demand fetcher in request order.
 * The cache is built once for all tests and only read after that.
 */
package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.seltera.stubs.CacheBuilder;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CacheReaderTest {

	@TempDir
	static File cache;

	@BeforeAll
	static void buildCache() throws Exception {
		// 700 bytes take two sectors of the .dat.
		new CacheBuilder().putArchive(2, Map.of("varp.dat", new byte[] {0, 1, 5, 0, 42, 0}, "other.dat", new byte[700]))
				.putFile(1, 3, CacheBuilder.gzip(new byte[700])).write(cache);
	}

	@Test
	void archiveFindsAFileByName() throws Exception {
		try (RandomAccessFile dat = new RandomAccessFile(new File(cache, "main_file_cache.dat"), "r");
				RandomAccessFile idx = new RandomAccessFile(new File(cache, "main_file_cache.idx0"), "r")) {
			// Archive 2 is the one put by buildCache, and FileArchive splits it into its named
			// files.
			FileArchive archive = new FileArchive(new CacheIndexReader(dat, idx, 1).read(2));
			assertArrayEquals(new byte[] {0, 1, 5, 0, 42, 0}, archive.findFile("varp.dat"));
			// Names match regardless of case, so OTHER.DAT finds other.dat.
			assertEquals(700, archive.findFile("OTHER.DAT").length);
			assertNull(archive.findFile("missing.dat"));
		}
	}

	@Test
	void readsTheRegionOfTheMapIndex() throws Exception {
		List<CacheReader.CacheEntry> entries = CacheReader.readEntries(cache);
		assertEquals(1, entries.size());
		// The group sits above the low 8 bits that hold the file, so together they rebuild the
		// region number.
		assertEquals(CacheBuilder.REGION, entries.get(0).group << 8 | entries.get(0).file);
		assertArrayEquals(CacheBuilder.land(), CacheReader.decompressGzip(entries.get(0).data));
		assertArrayEquals(CacheBuilder.objects(), CacheReader.decompressGzip(entries.get(0).extraData));
	}

	@Test
	void fetcherHandsBackRequestedFiles() throws Exception {
		OnDemandFetcher fetcher = new OnDemandFetcher(cache);
		fetcher.requestFile(1, 3);
		fetcher.requestFile(1, 9);
		// Files come back in the order they were requested: 3, then 9.
		OnDemandFetcher.Request first = take(fetcher);
		assertEquals(3, first.id);
		assertArrayEquals(new byte[700], first.data);
		// The cache has no file 9.
		OnDemandFetcher.Request second = take(fetcher);
		assertEquals(9, second.id);
		assertNull(second.data);
	}

	/**
	 * Polls up to 1000 times, 5 ms apart (about five seconds), and returns null if the fetcher
	 * never hands anything back.
	 */
	private static OnDemandFetcher.Request take(OnDemandFetcher fetcher) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			OnDemandFetcher.Request request = fetcher.next();
			if (request != null) {
				return request;
			}
			Thread.sleep(5);
		}
		return null;
	}
}
