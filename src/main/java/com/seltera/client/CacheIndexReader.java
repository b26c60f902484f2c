package com.seltera.client;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads one store of main_file_cache.dat. Each idx entry is 6 bytes: a 3-byte length and a 3-byte
 * first sector. A sector is 520 bytes: file id (2), part (2), next sector (3), store id (1), then
 * 512 bytes of data.
 */
public final class CacheIndexReader {

	private final RandomAccessFile dataFile;
	private final RandomAccessFile indexFile;
	private final int storeId;
	private final byte[] sector = new byte[520];

	public CacheIndexReader(RandomAccessFile dataFile, RandomAccessFile indexFile, int storeId) {
		this.dataFile = dataFile;
		this.indexFile = indexFile;
		this.storeId = storeId;
	}

	/**
	 * Null when the id has no entry, or when a sector of its chain belongs to another file, part
	 * or store.
	 */
	public byte[] read(int id) throws IOException {
		if (id < 0 || indexFile.length() < (id + 1) * 6L) {
			return null;
		}
		indexFile.seek(id * 6L);
		indexFile.readFully(sector, 0, 6);
		int length = readMedium(0);
		int next = readMedium(3);
		if (next <= 0 || next > dataFile.length() / 520) {
			return null;
		}
		byte[] out = new byte[length];
		for (int read = 0, part = 0; read < length; part++) {
			if (next <= 0) {
				return null;
			}
			int chunk = Math.min(512, length - read);
			dataFile.seek(next * 520L);
			dataFile.readFully(sector, 0, 8 + chunk);
			if (((sector[0] & 255) << 8 | sector[1] & 255) != id || ((sector[2] & 255) << 8 | sector[3] & 255) != part
					|| (sector[7] & 255) != storeId) {
				return null;
			}
			next = readMedium(4);
			System.arraycopy(sector, 8, out, read, chunk);
			read += chunk;
		}
		return out;
	}

	private int readMedium(int offset) {
		return (sector[offset] & 255) << 16 | (sector[offset + 1] & 255) << 8 | sector[offset + 2] & 255;
	}
}
