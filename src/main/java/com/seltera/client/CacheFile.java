package com.seltera.client;

import java.nio.file.Path;

/**
 * A file kept beside the cache, with the buffer sizes it is read and written through.
 */
public final class CacheFile {

	public final Path path;
	public final int readBufferSize;
	public final int writeBufferSize;
	public final boolean readOnly;

	public CacheFile(Path path, int readBufferSize, int writeBufferSize, boolean readOnly) {
		this.path = path;
		this.readBufferSize = readBufferSize;
		this.writeBufferSize = writeBufferSize;
		this.readOnly = readOnly;
	}
}
