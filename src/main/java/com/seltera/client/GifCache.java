package com.seltera.client;

import com.seltera.client.background.GifAnimation;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The GIF files interfaces show (the donor panel's headers and timer), each read once by path
 * and kept; the widget drawing shows the frame of the current time.
 */
public final class GifCache {

	private static final Map<String, GifAnimation> GIFS = new HashMap<>();

	private GifCache() {
	}

	/** The GIF at path, its frames composited; null, once logged, for a missing or unreadable file. */
	public static synchronized GifAnimation load(String path) {
		if (GIFS.containsKey(path))
			return GIFS.get(path);
		GifAnimation gif = null;
		try (InputStream in = new FileInputStream(path)) {
			gif = GifAnimation.readGif(in);
		} catch (IOException e) {
			Utils.print("No GIF at " + path + ": " + e.getMessage());
		}
		GIFS.put(path, gif);
		return gif;
	}
}
