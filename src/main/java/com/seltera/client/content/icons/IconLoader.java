/*
 * Produces one 16x16 pink icon that lasts for the whole process. getIcon asks loadSprite to fetch
 * an item sprite, shrink it with downscale and recolor it with tintPixels, and falls back to the
 * pixel-art createFallbackIcon when any step fails. Only a successful load is stored in
 * cachedIcon. A fallback is built fresh on every call, so the next call tries loading again.
 */
package com.seltera.client.content.icons;

import com.seltera.client.ItemDefinition;
import com.seltera.client.Sprite;

/**
 * Builds and caches a small icon from an item sprite, tinted pink.
 */
public final class IconLoader {

	/**
	 * Set only after a successful load and guarded by the synchronized getIcon; null means not
	 * loaded yet.
	 */
	private static Sprite cachedIcon;

	/** Item whose sprite the icon is made from. */
	private static final int ICON_ITEM_ID = 6716;
	private static final int ICON_SIZE = 16;

	public static synchronized Sprite getIcon() {
		if (cachedIcon != null) return cachedIcon;

		// A failed load is not cached, so every call after a failure repeats the load before
		// falling back.
		Sprite loaded = loadSprite();
		if (loaded == null) {
			Sprite fallback = createFallbackIcon();
			fallback.renderMode = 2;
			return fallback;
		}

		loaded.renderMode = 2;
		cachedIcon = loaded;
		return cachedIcon;
	}

	private static Sprite loadSprite() {
		try {
			Sprite sprite = ItemDefinition.getSprite(ICON_ITEM_ID, 1, 0, -1);
			// A source smaller than 16 px on either side is rejected, so downscale never has to
			// enlarge.
			if (sprite == null || sprite.pixels == null || sprite.width < ICON_SIZE || sprite.height < ICON_SIZE) {
				return null;
			}
			sprite = downscale(sprite, ICON_SIZE);
			// Fewer than 8 non-black pixels after shrinking counts as an unusable sprite.
			if (tintPixels(sprite.pixels) < 8) {
				return null;
			}
			return sprite;
		} catch (Throwable t) {
			return null;
		}
	}

	/** Box-filters the source down to a square, averaging only non-black pixels. */
	private static Sprite downscale(Sprite source, int size) {
		Sprite out = new Sprite(size, size);
		for (int y = 0; y < size; y++) {
			// Maps each output row to a band of source rows, e.g. a 32 px source gives rows 2y to
			// 2y+2; the max keeps every band at least one row tall.
			int y0 = y * source.height / size;
			int y1 = Math.max(y0 + 1, (y + 1) * source.height / size);
			for (int x = 0; x < size; x++) {
				int x0 = x * source.width / size;
				int x1 = Math.max(x0 + 1, (x + 1) * source.width / size);
				int r = 0, g = 0, b = 0, count = 0;
				for (int sy = y0; sy < y1; sy++) {
					for (int sx = x0; sx < x1; sx++) {
						int argb = source.pixels[sy * source.width + sx];
						// Black (zero RGB) pixels are skipped so that transparent borders do not
						// darken the averaged edge pixels.
						if ((argb & 0x00FFFFFF) == 0) continue;
						r += (argb >> 16) & 0xFF;
						g += (argb >> 8) & 0xFF;
						b += argb & 0xFF;
						count++;
					}
				}
				// The output has no alpha byte; tintPixels later adds full alpha to each non-black
				// pixel.
				out.pixels[y * size + x] = count == 0
					? 0
					: (r / count << 16) | (g / count << 8) | (b / count);
			}
		}
		return out;
	}

	/** Applies a dark-to-pink gradient tint and returns the number of tinted pixels. */
	static int tintPixels(int[] pixels) {
		// Starts at 1 so that the division below can never be by zero.
		int maxBrightness = 1;
		for (int pixel : pixels) {
			if ((pixel & 0x00FFFFFF) == 0) continue;
			int brightness = luminance(pixel);
			if (brightness > maxBrightness) {
				maxBrightness = brightness;
			}
		}

		int tinted = 0;
		for (int index = 0; index < pixels.length; index++) {
			int pixel = pixels[index];
			// Black pixels are forced to 0, including any alpha byte they carried.
			if ((pixel & 0x00FFFFFF) == 0) {
				pixels[index] = 0;
				continue;
			}

			int brightness = luminance(pixel);
			// Scales brightness into 90..255, so the brightest pixel gets 255 and a luminance-0
			// pixel still gets 90, giving r=90, g=27, b=49.
			int strength = 90 + brightness * 165 / maxBrightness;
			if (strength > 255) strength = 255;

			int r = 255 * strength / 255;
			int g = 77 * strength / 255;
			int b = 141 * strength / 255;
			if (r == 0 && g == 0 && b == 0) r = 1;

			pixels[index] = (0xFF << 24) | (r << 16) | (g << 8) | b;
			tinted++;
		}
		return tinted;
	}

	private static int luminance(int argb) {
		int r = (argb >> 16) & 0xFF;
		int g = (argb >> 8) & 0xFF;
		int b = argb & 0xFF;
		// Weighted 30/59/11 percent, so white gives 255 and pure blue gives 28.
		return (r * 30 + g * 59 + b * 11) / 100;
	}

	/** Pixel-art icon used when the item sprite cannot be used. */
	static Sprite createFallbackIcon() {
		final String[] art = {
			"................",
			"......MMMM......",
			".....MMMMMM.....",
			"....MMMWWMMM....",
			"....MMWKKWMM....",
			".....MMMMMM.....",
			"......MMMM......",
			".....M.MM.M.....",
			"....M..MM..M....",
			"...M...MM...M...",
			"..M....MM....M..",
			".MM...M..M...MM.",
			".M...M....M...M.",
			"..M.M......M.M..",
			"...M........M...",
			"................"
		};

		Sprite sprite = new Sprite(ICON_SIZE, ICON_SIZE);
		for (int y = 0; y < ICON_SIZE; y++) {
			for (int x = 0; x < ICON_SIZE; x++) {
				char c = art[y].charAt(x);
				// 'M', 'K' and 'W' map to opaque colors; every other character, including '.', is
				// 0 and so transparent.
				int rgb = switch (c) {
					case 'M' -> 0xFFFF4D8D;
					case 'K' -> 0xFF1A0A12;
					case 'W' -> 0xFFFFF6FB;
					default -> 0;
				};
				sprite.pixels[y * ICON_SIZE + x] = rgb;
			}
		}
		return sprite;
	}
}
