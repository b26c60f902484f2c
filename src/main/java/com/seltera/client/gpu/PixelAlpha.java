/*
 * Repairs pixels inside a rectangle of an ARGB buffer that have RGB but zero alpha, setting their
 * alpha to 255; pixels that are zero in all four bytes stay unchanged.
 */
package com.seltera.client.gpu;

/**
 * Forces pixels that have a color but zero alpha fully opaque.
 */
public final class PixelAlpha {

	public static boolean passThrough(boolean transparent) {
		return transparent;
	}

	/**
	 * Targets the bottom-right corner, at most 128 by 24 pixels; for a 765x503 buffer, that region
	 * starts at x 637, y 479.
	 */
	public static void fillOpaqueBorder(int[] pixels, int width, int height) {
		if (pixels != null && width > 0 && height > 0) {
			int w = Math.min(width, 128), h = Math.min(height, 24);
			fillOpaqueRegion(pixels, width, height, width - w, height - h, w, h);
		}
	}

	public static void fillOpaqueRegion(int[] pixels, int width, int height, int x, int y, int regionWidth,
			int regionHeight) {
		if (pixels == null || width <= 0 || height <= 0 || regionWidth <= 0 || regionHeight <= 0)
			return;
		// Clamps the region to the buffer and stops early if the array is shorter than width times
		// height.
		int startX = Math.max(0, x), startY = Math.max(0, y);
		int endX = Math.min(width, startX + regionWidth);
		int endY = Math.min(height, startY + regionHeight);
		for (int row = startY; row < endY; row++)
			for (int rowIndex = row * width, column = startX, index; column < endX; column++) {
				if ((index = rowIndex + column) >= pixels.length)
					return;
				int rgb = pixels[index];
				if ((rgb & 0x00ffffff) != 0 && rgb >>> 24 == 0)
					pixels[index] = rgb | 0xff000000;
			}
	}
}
