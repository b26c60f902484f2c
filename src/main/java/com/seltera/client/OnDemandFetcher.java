package com.seltera.client;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Reads files of idx1..idx4 on its own thread, so the game loop never waits on the disk. The loop
 * asks with requestFile and takes finished files with next(); a file the cache lacks comes back
 * with null data.
 */
public final class OnDemandFetcher implements Runnable {

	public static final class Request {
		public final int index;
		public final int id;
		public byte[] data;

		Request(int index, int id) {
			this.index = index;
			this.id = id;
		}
	}

	private final CacheIndexReader[] readers = new CacheIndexReader[5];
	private final LinkedBlockingQueue<Request> pending = new LinkedBlockingQueue<>();
	private final ConcurrentLinkedQueue<Request> finished = new ConcurrentLinkedQueue<>();
	// Callers ask again every frame until a file arrives; one read is enough.
	private final Set<Long> inFlight = ConcurrentHashMap.newKeySet();

	public OnDemandFetcher(File cacheDir) throws IOException {
		RandomAccessFile dataFile = new RandomAccessFile(new File(cacheDir, "main_file_cache.dat"), "r");
		RandomAccessFile[] indexFiles = new RandomAccessFile[readers.length];
		try {
			for (int index = 1; index < readers.length; index++) {
				RandomAccessFile indexFile = new RandomAccessFile(new File(cacheDir, "main_file_cache.idx" + index), "r");
				indexFiles[index] = indexFile;
				readers[index] = new CacheIndexReader(dataFile, indexFile, index + 1);
			}
		} catch (IOException | RuntimeException e) {
			for (RandomAccessFile indexFile : indexFiles) {
				closeQuietly(indexFile);
			}
			closeQuietly(dataFile);
			throw e;
		}
		Thread thread = new Thread(this, "on-demand");
		thread.setDaemon(true);
		thread.start();
	}

	private static void closeQuietly(RandomAccessFile file) {
		if (file == null) {
			return;
		}
		try {
			file.close();
		} catch (IOException ignored) {
		}
	}

	public void requestFile(int index, int id) {
		if (inFlight.add((long) index << 32 | id)) {
			pending.add(new Request(index, id));
		}
	}

	public Request next() {
		return finished.poll();
	}

	@Override
	public void run() {
		while (true) {
			Request request;
			try {
				request = pending.take();
			} catch (InterruptedException e) {
				return;
			}
			try {
				request.data = CacheReader.decompressGzip(readers[request.index].read(request.id));
			} catch (Exception e) {
				// One bad file must not stop the thread that serves the rest.
				e.printStackTrace();
			}
			inFlight.remove((long) request.index << 32 | request.id);
			finished.add(request);
		}
	}
}
