/*
 * Loads map files from a disk cache. readEntries gets the version-list archive through readArchive
 * and parses its map_index table with parseMapIndex. It then reads each row's two files from the
 * fourth index through one CacheIndexReader and pairs them in a CacheEntry. writeFileAtomically
 * and decompressGzip are standalone helpers for saving and unpacking bytes.
 */
package com.seltera.client;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public final class CacheReader {

	/**
	 * A 64 KiB scratch buffer handed to CompressionUtil.gunzip; every decompressGzip call shares
	 * it, which is why that method is synchronized.
	 */
	private static final byte[] buffer = new byte[65536];

	public static List<CacheEntry> readEntries(File cacheDirectory) throws IOException {
		byte[] versionTable = readArchive(cacheDirectory, 0, 5);
		if (versionTable == null) {
			throw new IOException("version list is missing");
		}

		int[][] mapIndex = parseMapIndex(new FileArchive(versionTable).findFile("map_index"));
		List<CacheEntry> entries = new ArrayList<>(mapIndex.length);
		try (RandomAccessFile dataFile = new RandomAccessFile(new File(cacheDirectory, "main_file_cache.dat"), "r");
				RandomAccessFile indexFile = new RandomAccessFile(new File(cacheDirectory, "main_file_cache.idx4"), "r")) {
			CacheIndexReader indexReader = new CacheIndexReader(dataFile, indexFile, 5);
			for (int i = 0; i < mapIndex.length; i++) {
				int packed = mapIndex[i][0];
				// The packed id splits into high bits and a low byte; e.g. 12850 gives group 50
				// and file 50.
				int group = packed >> 8;
				int file = packed & 255;
				int landId = CompressionUtil.mapFileId(packed, true);
				int objectId = CompressionUtil.mapFileId(packed, false);
				// A negative id from CompressionUtil.mapFileId falls back to the id stored in the
				// map index row.
				if (landId < 0) {
					landId = mapIndex[i][1];
				}
				if (objectId < 0) {
					objectId = mapIndex[i][2];
				}
				// Ids of 0 or of at least 65535 are not read, so that half of the entry stays
				// null.
				byte[] landData = isValidId(landId) ? indexReader.read(landId) : null;
				byte[] objectData = isValidId(objectId) ? indexReader.read(objectId) : null;
				entries.add(new CacheEntry(group, file, landData, objectData));
			}
		}

		return entries;
	}

	/**
	 * Layout is an unsigned short row count, then three unsigned shorts per row; e.g. count 3
	 * needs at least 2 + 18 = 20 bytes, and this is checked before any row is read.
	 */
	public static int[][] parseMapIndex(byte[] bytes) {
		if (bytes == null || bytes.length < 2) {
			throw new IllegalArgumentException("map index is missing");
		}

		Packet packet = new Packet(bytes);
		int count = packet.readUnsignedShort();
		if (count < 0 || bytes.length < 2 + count * 6) {
			throw new IllegalArgumentException("map index is short");
		}

		int[][] ids = new int[count][3];
		for (int i = 0; i < count; i++) {
			ids[i][0] = packet.readUnsignedShort();
			ids[i][1] = packet.readUnsignedShort();
			ids[i][2] = packet.readUnsignedShort();
		}

		return ids;
	}

	public static void writeFileAtomically(File target, byte[] bytes) throws IOException {
		File parent = target.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			throw new IOException("could not create " + parent.getPath());
		}
		// The temp file sits beside the target, so the move is a rename within one directory. If
		// the atomic move is refused, a plain replacing move is tried.
		File temp = new File(parent, target.getName() + ".tmp");
		Files.write(temp.toPath(), bytes);
		try {
			Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException atomicFailure) {
			Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	public static synchronized byte[] decompressGzip(byte[] bytes) {
		if (bytes == null || bytes.length < 2) {
			return bytes;
		}
		// Only data that starts with the gzip magic bytes 0x1f 0x8b is inflated. Anything else, or
		// input under two bytes, comes back as the same array, and a failed inflate gives null.
		if ((bytes[0] & 255) != 31 || (bytes[1] & 255) != 139) {
			return bytes;
		}
		try {
			return CompressionUtil.gunzip(bytes, buffer);
		} catch (IOException ignored) {
			return null;
		}
	}

	private static boolean isValidId(int id) {
		return id > 0 && id < 65535;
	}

	/**
	 * Opens main_file_cache.idx<index> and passes index + 1 to CacheIndexReader; readEntries' idx4
	 * reader, given 5, follows the same rule.
	 */
	static byte[] readArchive(File cacheDirectory, int index, int archive) throws IOException {
		try (RandomAccessFile dataFile = new RandomAccessFile(new File(cacheDirectory, "main_file_cache.dat"), "r");
				RandomAccessFile indexFile = new RandomAccessFile(new File(cacheDirectory, "main_file_cache.idx" + index), "r")) {
			return new CacheIndexReader(dataFile, indexFile, index + 1).read(archive);
		}
	}

	public static final class CacheEntry {

		public final int group;
		public final int file;
		/**
		 * readEntries fills data from the land id and extraData from the object id.
		 */
		public final byte[] data;
		public final byte[] extraData;

		CacheEntry(int group, int file, byte[] data, byte[] extraData) {
			this.group = group;
			this.file = file;
			this.data = data;
			this.extraData = extraData;
		}
	}
}
