package com.seltera.client;

/**
 * A palette texture: width x height palette indices, index 0 transparent.
 */
public final class PixelTexture {

	public final int width;
	public final int height;
	public final int[] palette;
	public final byte[] pixels;

	public PixelTexture(int width, int height, int[] palette, byte[] pixels) {
		this.width = width;
		this.height = height;
		this.palette = palette;
		this.pixels = pixels;
	}
}
