/*
 * Draws a 13x13 ARGB icon in code from a colour grid, copies it into a Sprite with
 * near-transparent pixels cleared, and caches that Sprite so every later getIcon call returns the
 * same one.
 */
package com.seltera.client.content.ranks;

import com.seltera.client.Sprite;

import java.awt.image.BufferedImage;

public final class IconCache {

	private static Sprite cachedIcon;

	/**
	 * Synchronized so racing first calls build the sprite only once; the one instance is then
	 * shared, so any edit to its pixels shows for every caller.
	 */
	public static synchronized Sprite getIcon() {
		if (cachedIcon == null) {
			cachedIcon = toSprite(buildIconImage());
		}
		return cachedIcon;
	}

	static BufferedImage buildIconImage() {
		final BufferedImage img = new BufferedImage(13, 13, BufferedImage.TYPE_INT_ARGB);

		final int dark = 0xFF53FC18;
		final int border = 0xFF111111;
		final int light = 0xFFB6FF6A;

		// Rows are y and columns x; a 0 entry leaves the pixel as the new TYPE_INT_ARGB image
		// starts it, fully transparent.
		int[][] pixels = {
			{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
			{0, 0, border, 0, 0, 0, border, 0, 0, 0, border, 0, 0},
			{0, border, dark, border, 0, border, dark, border, 0, border, dark, border, 0},
			{border, dark, light, dark, border, dark, light, dark, border, dark, light, dark, border},
			{border, dark, dark, dark, dark, dark, dark, dark, dark, dark, dark, dark, border},
			{border, dark, dark, dark, dark, light, light, light, dark, dark, dark, dark, border},
			{0, border, dark, dark, dark, dark, dark, dark, dark, dark, dark, border, 0},
			{0, border, dark, dark, dark, dark, dark, dark, dark, dark, dark, border, 0},
			{0, border, dark, dark, dark, dark, dark, dark, dark, dark, dark, border, 0},
			{0, 0, border, border, border, border, border, border, border, border, border, 0, 0},
			{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
			{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
			{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}
		};

		for (int y = 0; y < 13; y++) {
			for (int x = 0; x < 13; x++) {
				if (pixels[y][x] != 0) {
					img.setRGB(x, y, pixels[y][x]);
				}
			}
		}

		return img;
	}

	private static Sprite toSprite(BufferedImage img) {
		Sprite sprite = new Sprite(img.getWidth(), img.getHeight());
		// Copies ARGB values row by row into sprite.pixels, using the image width as the scan
		// width.
		img.getRGB(0, 0, img.getWidth(), img.getHeight(), sprite.pixels, 0, img.getWidth());
		final int ALPHA_THRESHOLD = 48;
		// Clear nearly transparent pixels
		for (int i = 0; i < sprite.pixels.length; i++) {
			// Every grid colour has alpha 0xFF and unset pixels are already 0, so this only
			// matters if partly transparent colours are added: alpha 0x20 (32) is below 48 and is
			// cleared.
			if ((sprite.pixels[i] >>> 24) < ALPHA_THRESHOLD) {
				sprite.pixels[i] = 0;
			}
		}
		return sprite;
	}
}
