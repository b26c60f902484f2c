package com.seltera.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public final class CompressionUtil {

	/**
	 * This cache keeps no region at a fixed file id: -1 sends every caller to the ids map_index
	 * holds.
	 */
	public static int mapFileId(int packedRegion, boolean land) {
		return -1;
	}

	/**
	 * buffer is only scratch space, so output of any length fits.
	 */
	public static byte[] gunzip(byte[] bytes, byte[] buffer) throws IOException {
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length);
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}
}
