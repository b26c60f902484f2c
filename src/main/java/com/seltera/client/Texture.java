/*
 * Keeps a table of 678 textures, each held as eight square mipmap levels from 128x128 down to 1x1.
 * loadFromBytes decodes a width, height and 24-bit pixels into gamma-corrected level 0, enlarges
 * textures up to 64x64 through ImageScaler, builds the smaller levels and registers a record
 * unless ColourUtil excludes the id. getTexture returns null until a texture is loaded.
 */
package com.seltera.client;

import com.seltera.client.graphics.settings.ColourUtil;
import com.seltera.client.textures.TextureRegistry;

public final class Texture {

	private static Texture[] textures = new Texture[678];
	/**
	 * Load-order stamp per id, drawn from loadCounter.
	 */
	private static final long[] lastUsed = new long[678];
	private static long loadCounter;
	public final int[][] mipmaps;

	private Texture() {
	    this.mipmaps = new int[8][];
	}

	public static final Texture getTexture(final int id) {

		// Id 154 is always treated as absent.
		if (textures == null || id < 0 || id >= textures.length || id == 154) {
			return null;
		}

		if (textures[id] == null) {
			if (Client.onDemandFetcher != null)
 		{    
				// A missing texture is requested again on every call until it loads, with null
				// returned meanwhile.
				Client.onDemandFetcher.requestFile(4, id);
			}
			return null;
		}
		return textures[id];

	}

	public static final void loadFromBytes(final int id, final byte[] bytes) {
		if (id < 0 || id >= 678 || bytes == null)
			return;
		if (textures == null)
			textures = new Texture[678];
		final Texture tex = textures[id] = new Texture();

		final Packet buffer = new Packet(bytes);
		final int width = buffer.readShort();
		final int height = buffer.readShort();

		tex.mipmaps[0] = new int[128 * 128];
		final int[] pixels = new int[width * height];

		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				pixels[x + y * width] = buffer.readMediumAlt();
			}
		}

		// A 64x64 texture doubles to fill 128x128 exactly; a 32x32 one fills only the top-left
		// 64x64, leaving the rest 0.
		if (width <= 64 && height <= 64) {
			for (int y = 0; y < height * 2; ++y) {
				for (int x = 0; x < width * 2; ++x) {
					final int col = ImageScaler.sampleScaled(pixels, width, height, x, y);
					tex.setPixel(x, y, col);
				}
			}
		} else {
			// Larger textures are copied unscaled, and setPixel drops anything past 128 in either
			// direction.
			for (int x = 0; x < width; ++x) {
				for (int y = 0; y < height; ++y) {
					final int col = pixels[x + y * width];
					tex.setPixel(x, y, col);
				}
			}
		}

		tex.generateMipmaps();
		lastUsed[id] = ++loadCounter;
		if (!ColourUtil.isExcluded(id)) {
			final com.seltera.client.textures.Texture texture = tex.createTextureData(id);
			TextureRegistry.register(texture);
		}
	}

	public static final void loadFromPixels(final int id, final int[] pixels) {
		// Takes level 0 as given: no gamma is applied and no record is registered.
		if (id < 0 || id >= 678 || pixels == null || pixels.length < 128 * 128) {
			return;
		}
		if (textures == null) {
			textures = new Texture[678];
		}
		final Texture texture = textures[id] = new Texture();
		texture.mipmaps[0] = pixels.clone();
		texture.generateMipmaps();
		lastUsed[id] = ++loadCounter;
	}

	private com.seltera.client.textures.Texture createTextureData(final int id) {
		return new com.seltera.client.textures.Texture(id, lastUsed[id], mipmaps);
	}

	private void setPixel(int x, int y, final int col) {
		if (x >= 128 || y >= 128) {
			return;
		}
		// Gamma is read at load time, so setGamma affects only textures loaded afterwards.
		mipmaps[0][x + (y << 7)] = applyGamma(col, gamma);
	}

	private static double gamma;

	public static void setGamma(final double gamma) {
		Texture.gamma = gamma;
	}

	private static int applyGamma(final int color, final double gamma) {
		final int r = color >>> 16;
		final int g = color >>> 8 & 0xFF;
		final int b = color & 0xFF;
		// Each channel becomes (v / 256)^gamma * 256, truncated: with gamma 2, 128 gives 0.25 *
		// 256 = 64.
		return (int) (Math.pow(r / 256.0, gamma) * 256) << 16 | (int) (Math.pow(g / 256.0, gamma) * 256) << 8
				| (int) (Math.pow(b / 256.0, gamma) * 256);
	}

	private void generateMipmaps() {
		final int numMipmaps = mipmaps.length;
		int resolution = 64;
		// Each level reads the one before it, which is twice as wide, so levels are built in
		// order.
		for (int i = 1; i < numMipmaps; ++i, resolution >>= 1) {
			final int[] src = mipmaps[i - 1];
			final int[] dst = mipmaps[i] = new int[resolution * resolution];
			// The block's top-left source index is (x + 2 * y * resolution) * 2; at resolution 64,
			// x = 1, y = 1 gives 258, row 2, column 2 of the 128-wide level.
			for (int y = 0; y < resolution; ++y) {
				for (int x = 0; x < resolution; ++x) {
					double r = 0;
					double g = 0;
					double b = 0;
					int n = 0;
					// average the 2x2 block of the previous level in squared (linear) space, skipping transparent pixels
					for (final int color : new int[] { src[(x + (y * resolution << 1) << 1)],
							src[(x + (y * resolution << 1) << 1) + 1], src[(x + (y * resolution << 1) << 1) + (resolution << 1)],
							src[(x + (y * resolution << 1) << 1) + (resolution << 1) + 1] }) {
						if (color != 0) {
							double sr = (color >> 16 & 0xFF) / 255.0;
							double sg = (color >> 8 & 0xFF) / 255.0;
							double sb = (color & 0xFF) / 255.0;
							r += sr * sr;
							g += sg * sg;
							b += sb * sb;
							n++;
						}
					}
					// A block with no non-zero pixel stays 0; otherwise 0xFF0000 with 0x0000FF
					// gives red sqrt(0.5) * 255, rounded to 180.
					if (n != 0) {
						r = (float) Math.sqrt(r / n);
						g = (float) Math.sqrt(g / n);
						b = (float) Math.sqrt(b / n);
						final int rgb = Math.round((float) r * 255.0F) << 16 | Math.round((float) g * 255.0F) << 8 | Math.round((float) b * 255.0F);
						dst[x + (y * resolution)] = rgb;
					}
				}
			}
		}
	}
}
