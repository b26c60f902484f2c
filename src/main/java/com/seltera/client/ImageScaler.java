/*
 * Computes each pixel of a 2x upscaled image on demand, straight from the source array.
 * sampleScaled maps a destination pixel back into source space, reads four neighbours with edge
 * clamping and blends them per channel. It returns 0 when the nearest source pixel is 0, and
 * returns that nearest pixel when any neighbour is 0.
 */
package com.seltera.client;

/**
 * Doubles the size of a pixel array with bilinear filtering, keeping
 * transparent (zero) pixels sharp.
 */
final class ImageScaler {

	static int sampleScaled(int[] src, int srcW, int srcH, int x, int y) {
		if (src == null || srcW <= 0 || srcH <= 0)
			return 0;
		int dstW = srcW * 2, dstH = srcH * 2;
		// Integer division makes this the nearest source pixel, x / 2 and y / 2, clamped to the
		// image.
		int sx = clampIndex(x * srcW / dstW, 0, srcW - 1), sy = clampIndex(y * srcH / dstH, 0, srcH - 1);
		int fallback = src[sx + sy * srcW];
		if (fallback == 0)
			return 0;
		// Maps the destination pixel centre into source space: x = 3 gives 3.5 / 2 - 0.5 = 1.25,
		// so x0 = 1 and dx = 0.25; x = 0 gives -0.25, whose x0 of -1 is clamped to 0 when read.
		double sampleX = ((x + 0.5) * srcW / dstW) - 0.5, sampleY = ((y + 0.5) * srcH / dstH) - 0.5;
		int x0 = (int) Math.floor(sampleX), y0 = (int) Math.floor(sampleY);
		double dx = sampleX - x0, dy = sampleY - y0;
		int x1 = x0 + 1, y1 = y0 + 1;
		int c00 = getPixelClamped(src, srcW, srcH, x0, y0), c10 = getPixelClamped(src, srcW, srcH, x1, y0);
		int c01 = getPixelClamped(src, srcW, srcH, x0, y1), c11 = getPixelClamped(src, srcW, srcH, x1, y1);
		// Blending with a 0 neighbour would pull every channel toward 0, so the nearest pixel is
		// kept instead.
		if (c00 == 0 || c10 == 0 || c01 == 0 || c11 == 0)
			return fallback;
		return blendColors(c00, c10, c01, c11, dx, dy);
	}

	private static int getPixelClamped(int[] src, int w, int h, int x, int y) {
		int cx = clampIndex(x, 0, w - 1);
		int cy = clampIndex(y, 0, h - 1);
		return src[cx + cy * w];
	}

	private static int blendColors(int c00, int c10, int c01, int c11, double dx, double dy) {
		int r = blendChannel(c00, c10, c01, c11, dx, dy, 16);
		int g = blendChannel(c00, c10, c01, c11, dx, dy, 8);
		int b = blendChannel(c00, c10, c01, c11, dx, dy, 0);
		// Only the low 24 bits are rebuilt, so any top byte in the inputs is dropped.
		return (r << 16) | (g << 8) | b;
	}

	private static int blendChannel(int c00, int c10, int c01, int c11, double dx, double dy, int shift) {
		int v00 = c00 >> shift & 0xFF;
		int v10 = c10 >> shift & 0xFF;
		int v01 = c01 >> shift & 0xFF;
		int v11 = c11 >> shift & 0xFF;
		double top = v00 * (1.0 - dx) + v10 * dx;
		double bottom = v01 * (1.0 - dx) + v11 * dx;
		int blended = (int) Math.round(top * (1.0 - dy) + bottom * dy);
		if (blended < 0)
			return 0;
		return Math.min(blended, 255);
	}

	private static int clampIndex(int value, int min, int max) {
		if (value < min)
			return min;
		return value > max ? max : value;
	}

}
