package com.seltera.client.cache;

import com.seltera.client.ClientConstants;
import com.seltera.client.net.CacheServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.ObjIntConsumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches the cache zip at start-up into the cache folder when main_file_cache.dat is missing, or
 * when the versions file holds the redownload line that the troubleshoot window writes.
 */
public final class CacheDownloader {

	/**
	 * progress gets the loading text and a percent. Returns false when the cache needed nothing.
	 */
	public static boolean update(ObjIntConsumer<String> progress) throws IOException {
		File dir = new File(ClientConstants.getCacheDir());
		File versions = new File(dir, "versions");
		boolean flagged = versions.isFile() && Files.readAllLines(versions.toPath(), StandardCharsets.UTF_8).stream()
				.anyMatch(line -> line.trim().equalsIgnoreCase("SPAWNPVP_CACHE:true:redownload"));
		if (!flagged && new File(dir, "main_file_cache.dat").isFile()) {
			return false;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(CacheServer.SPAWNPVP_CACHE.getUrl()).openConnection();
		connection.setConnectTimeout(8_000);
		connection.setReadTimeout(30_000);
		connection.setRequestProperty("User-Agent", "SelteRa-Client");
		if (connection.getResponseCode() != 200) {
			throw new IOException("cache download: HTTP " + connection.getResponseCode());
		}
		long total = connection.getContentLengthLong();
		long size = 0;
		// The whole zip is fetched before anything is unpacked, so a broken download leaves the old
		// cache as it was.
		File zip = File.createTempFile("cache", ".zip");
		try {
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(zip)) {
				byte[] buffer = new byte[65536];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					size += n;
					progress.accept("Downloading cache", total > 0 ? (int) (size * 100 / total) : 0);
				}
			}
			progress.accept("Unpacking cache", 100);
			dir.mkdirs();
			try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
				for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
					File file = new File(dir, entry.getName());
					if (!file.getCanonicalFile().toPath().startsWith(dir.getCanonicalFile().toPath())) {
						throw new IOException("cache download: entry outside cache folder: " + entry.getName());
					}
					if (!entry.isDirectory()) {
						file.getParentFile().mkdirs();
						Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		} finally {
			zip.delete();
		}
		// The size and date the troubleshoot window compares with the server. The redownload line is
		// not written back, which clears it.
		Files.write(versions.toPath(), ("SPAWNPVP_CACHE:" + size + ":size\nSPAWNPVP_CACHE:" + connection.getLastModified()
				+ ":modified\n").getBytes(StandardCharsets.UTF_8));
		CacheFlags.redownload = false;
		return true;
	}
}
