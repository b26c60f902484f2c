package com.seltera.client;

import java.util.Arrays;

/**
 * The 2D drawing area: one int pixel array (0xRRGGBB, 0 meaning nothing drawn) with its size, a
 * depth buffer for the 3D code, and a clip that every drawing call keeps to. The clip is
 * left/top inclusive, right/bottom exclusive.
 */
public class Rasterizer {

	public static int[] pixels;
	public static float[] depthBuffer;
	public static int width;
	public static int height;
	public static int clipTop;
	public static int clipBottom;
	public static int clipLeft;
	public static int clipRight;

	public static void initDrawingArea(int height, int width, int[] pixels, float[] depthBuffer) {
		Rasterizer.pixels = pixels;
		Rasterizer.depthBuffer = depthBuffer;
		Rasterizer.width = width;
		Rasterizer.height = height;
		reset();
	}

	/** Sets the clip back to the whole drawing area. */
	public static void reset() {
		setClip(height, 0, width, 0);
	}

	/** Starts a frame: clears the whole drawing area, so a composited background shows through. */
	public static void begin() {
		Arrays.fill(pixels, 0, width * height, 0);
	}

	/** Ends a frame; a clip set while drawing it does not outlive it. */
	public static void end() {
		reset();
	}

	public static void setClip(int bottom, int left, int right, int top) {
		clipLeft = Math.max(left, 0);
		clipTop = Math.max(top, 0);
		clipRight = Math.min(right, width);
		clipBottom = Math.min(bottom, height);
	}

	/** Drawn pixels carry a full alpha byte, so black stays opaque when the frame is composited. */
	public static int toPixel(int colour) {
		return colour | 0xff000000;
	}

	public static void fillRect(int h, int y, int x, int colour, int w) {
		int x0 = Math.max(x, clipLeft), x1 = Math.min(x + w, clipRight);
		for (int row = Math.max(y, clipTop); row < Math.min(y + h, clipBottom) && x0 < x1; row++)
			Arrays.fill(pixels, row * width + x0, row * width + x1, toPixel(colour));
	}

	/** alpha is the weight of colour out of 256; the rest is kept from the pixel already there. */
	public static void fillRectAlpha(int x, int y, int w, int h, int colour, int alpha) {
		for (int row = Math.max(y, clipTop); row < Math.min(y + h, clipBottom); row++)
			for (int col = Math.max(x, clipLeft); col < Math.min(x + w, clipRight); col++)
				blendPixel(row * width + col, colour, alpha);
	}

	static void blendPixel(int index, int colour, int alpha) {
		int old = pixels[index];
		pixels[index] = toPixel(((colour & 0xff00ff) * alpha + (old & 0xff00ff) * (256 - alpha) >> 8 & 0xff00ff)
				+ ((colour & 0xff00) * alpha + (old & 0xff00) * (256 - alpha) >> 8 & 0xff00));
	}

	public static void drawHorizontalLine(int x, int y, int w, int colour) {
		fillRect(1, y, x, colour, w);
	}

	public static void drawVerticalLine(int x, int y, int h, int colour) {
		fillRect(h, y, x, colour, 1);
	}

	public static void drawHorizontalLineAlpha(int colour, int w, int y, int alpha, int x) {
		fillRectAlpha(x, y, w, 1, colour, alpha);
	}

	public static void drawVerticalLineAlpha(int colour, int x, int alpha, int y, int h) {
		fillRectAlpha(x, y, 1, h, colour, alpha);
	}

	public static void drawRectOutline(int x, int w, int h, int colour, int y) {
		drawHorizontalLine(x, y, w, colour);
		drawHorizontalLine(x, y + h - 1, w, colour);
		drawVerticalLine(x, y, h, colour);
		drawVerticalLine(x + w - 1, y, h, colour);
	}

	public static void drawAlphaBoxOutline(int y, int h, int alpha, int colour, int w, int x) {
		drawHorizontalLineAlpha(colour, w, y, alpha, x);
		drawHorizontalLineAlpha(colour, w, y + h - 1, alpha, x);
		drawVerticalLineAlpha(colour, x, alpha, y + 1, h - 2);
		drawVerticalLineAlpha(colour, x + w - 1, alpha, y + 1, h - 2);
	}
}
