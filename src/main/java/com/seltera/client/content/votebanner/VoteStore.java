/*
 * Keeps the last vote time as a decimal millisecond timestamp in two files, one in the user data
 * directory and one in the cache directory. It reports whether that vote is less than 12 hours
 * old. recordVote writes both files and primes a two-second cache. isStreakActive answers from
 * that cache for the per-frame banner check and reads the files again only after it expires.
 */
package com.seltera.client.content.votebanner;

import com.seltera.client.ClientConstants;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stores the last vote timestamp in files under the user data and cache
 * directories.
 */
final class VoteStore {

	private static final String FILE_NAME = "vote-banner.txt";

	/**
	 * When userFile is set, it replaces the user path; cachePath then returns cacheFile, and a
	 * null cacheFile skips the cache store.
	 */
	private static Path userFile;
	private static Path cacheFile;
	private static boolean cachedActive;
	private static long cacheExpiry;

	/** Records a confirmed vote in every writable store. */
	static void recordVote(long now) {
		boolean userWritten = writeTimestamp(userVotePath(), now);
		boolean cacheWritten = writeTimestamp(cachePath(), now);
		// A single successful write is enough to report the streak as active for the next two
		// seconds.
		if (cacheWritten || userWritten) {
			cachedActive = true;
			cacheExpiry = now + 2000L;
		} else {
			cachedActive = false;
			cacheExpiry = 0L;
		}
	}

	/** True while the newest known vote is less than 12 hours old. */
	static boolean isWithinStreak(long now) {
		long last = lastVoteTime();
		// 43200000 ms is 12 hours; a timestamp later than now is not counted.
		return last > 0L && now >= last && (now - last) < 43200000L;
	}

	/** Caches active-vote checks so the draw loop avoids repeated file I/O. */
	static boolean isStreakActive() {
		long now = System.currentTimeMillis();
		if (now < cacheExpiry) {
			return cachedActive;
		}
		cachedActive = isWithinStreak(now);
		cacheExpiry = now + 2_000L;
		return cachedActive;
	}

	private static boolean writeTimestamp(Path path, long value) {
		if (path == null) {
			return false;
		}
		try {
			Path parent = path.getParent();
			if (parent != null) {
				Files.createDirectories(parent);
			}
			Files.write(path, Long.toString(value).getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException ignored) {
			return false;
		}
	}

	private static long lastVoteTime() {
		// Takes the newer of the two files; a missing, empty or unparsable file counts as 0, which
		// never starts a streak.
		return Math.max(readTimestamp(userVotePath()), readTimestamp(cachePath()));
	}

	private static long readTimestamp(Path path) {
		if (path == null || !Files.isRegularFile(path)) {
			return 0L;
		}
		try {
			String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8).trim();
			if (text.isEmpty()) {
				return 0L;
			}
			return Long.parseLong(text);
		} catch (IOException | NumberFormatException ignored) {
			return 0L;
		}
	}

	private static Path userVotePath() {
		if (userFile != null) {
			return userFile;
		}
		return new File(ClientConstants.getUserDataDir(), FILE_NAME).toPath();
	}

	private static Path cachePath() {
		if (userFile == null && cacheFile == null) {
			return new File(ClientConstants.getCacheDir(), FILE_NAME).toPath();
		}
		return cacheFile;
	}
}
