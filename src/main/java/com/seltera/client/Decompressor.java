/*
 * Decodes a headerless bzip2 stream from a slice of an archive buffer into the caller's output
 * array.
 */
package com.seltera.client;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.UncheckedIOException;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

/**
 * Archives store bzip2 streams without their "BZh" header, so it is put back before decoding.
 */
public final class Decompressor {

	/**
	 * The '9' is the block-size digit that bzip2 expects right after "BZh".
	 */
	private static final byte[] HEADER = {'B', 'Z', 'h', '9'};

	public static void decompress(byte[] out, int outLength, byte[] in, int inLength, int offset) {
		try (InputStream bzip = new BZip2CompressorInputStream(new SequenceInputStream(new ByteArrayInputStream(HEADER),
				new ByteArrayInputStream(in, offset, inLength)))) {
			// If the stream ends early, the rest of out is left as it was, with no error.
			bzip.readNBytes(out, 0, outLength);
		} catch (IOException e) {
			// A corrupt stream reaches callers unchecked, so they need no throws clause.
			throw new UncheckedIOException(e);
		}
	}
}
