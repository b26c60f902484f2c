package com.seltera.client;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * An image of 0xRRGGBB pixels in which 0 is transparent, drawn into the Rasterizer. The draw
 * offsets move it within its full size (maxWidth x maxHeight).
 */
public class Sprite {

	public int[] pixels;
	public int width;
	public int height;
	public int drawOffsetX;
	public int drawOffsetY;
	public int maxWidth;
	public int maxHeight;

	public Sprite(int width, int height) {
		pixels = new int[width * height];
		this.width = maxWidth = width;
		this.height = maxHeight = height;
	}

	/** keepAlpha keeps each pixel's alpha byte; otherwise only the colour is kept. */
	public Sprite(BufferedImage image, boolean keepAlpha) {
		this(image.getWidth(), image.getHeight());
		image.getRGB(0, 0, width, height, pixels, 0, width);
		for (int i = 0; i < pixels.length && !keepAlpha; i++)
			pixels[i] &= 0xffffff;
	}

	/** The image file at path under the cache folder; a missing or unreadable one gives a blank 1x1 sprite. */
	public Sprite(String path, boolean keepAlpha) {
		this(readImage(path), keepAlpha);
	}

	private static BufferedImage readImage(String path) {
		try {
			BufferedImage image = ImageIO.read(new File(ClientConstants.getCacheDir(), path));
			if (image != null)
				return image;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
	}

	/**
	 * The sprite archive (idx0) holds "index", a u16 giving the number of sprite ids, and one file
	 * per sprite named by its decimal id: u16 width, u16 height, then width * height 24-bit
	 * pixels (0xRRGGBB, row by row, 0 = transparent). Ids with no file stay null.
	 */
	public static Sprite[] loadAll(FileArchive archive) {
		Sprite[] sprites = new Sprite[new Packet(archive.findFile("index")).readUnsignedShort()];
		for (int id = 0; id < sprites.length; id++) {
			byte[] data = archive.findFile(Integer.toString(id));
			if (data == null)
				continue;
			Packet packet = new Packet(data);
			Sprite sprite = sprites[id] = new Sprite(packet.readUnsignedShort(), packet.readUnsignedShort());
			for (int i = 0; i < sprite.pixels.length; i++)
				sprite.pixels[i] = packet.readUnsignedMedium();
		}
		return sprites;
	}

	public void drawSprite(int x, int y) {
		if (renderMode == 2)
			drawAdvancedSprite(x, y);
		else
			drawTransparentSprite(x, y, 256);
	}

	/** alpha 256 draws the sprite opaque; transparent (0) pixels are always skipped. */
	public void drawTransparentSprite(int x, int y, int alpha) {
		x += drawOffsetX;
		y += drawOffsetY;
		for (int row = Math.max(y, Rasterizer.clipTop); row < Math.min(y + height, Rasterizer.clipBottom); row++)
			for (int col = Math.max(x, Rasterizer.clipLeft); col < Math.min(x + width, Rasterizer.clipRight); col++) {
				int pixel = pixels[(row - y) * width + col - x];
				if (pixel != 0)
					Rasterizer.blendPixel(row * Rasterizer.width + col, pixel, alpha);
			}
	}

	/**
	 * Draws each pixel by its own alpha byte (an image kept with alpha); a pixel without one, as in
	 * the cache's 24-bit sprites and the item icons, is opaque. 0 stays transparent.
	 */
	public void drawAdvancedSprite(int x, int y) {
		x += drawOffsetX;
		y += drawOffsetY;
		for (int row = Math.max(y, Rasterizer.clipTop); row < Math.min(y + height, Rasterizer.clipBottom); row++)
			for (int col = Math.max(x, Rasterizer.clipLeft); col < Math.min(x + width, Rasterizer.clipRight); col++) {
				int pixel = pixels[(row - y) * width + col - x];
				int alpha = pixel >>> 24;
				if (pixel != 0)
					Rasterizer.blendPixel(row * Rasterizer.width + col, pixel, alpha == 0 ? 256 : alpha + 1);
			}
	}

	// --- ui members ---
	/** 2: the pixels carry their own alpha (generated icons), which drawSprite blends them by. */
	public int renderMode;

	// --- world map members ---
	/**
	 * The images &lt;n&gt;.png of a folder of the cache (sprites/map_functions, sprites/map_scenes)
	 * by n; empty when the folder is missing, null for an n with no image.
	 */
	public static Sprite[] loadFolder(File folder) {
		File[] files = folder.listFiles((dir, name) -> name.matches("\\d+\\.png"));
		Sprite[] sprites = new Sprite[files == null ? 0 : Arrays.stream(files).mapToInt(Sprite::folderIndex).max().orElse(-1) + 1];
		for (int i = 0; files != null && i < files.length; i++) {
			try {
				BufferedImage image = ImageIO.read(files[i]);
				if (image != null)
					sprites[folderIndex(files[i])] = new Sprite(image, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sprites;
	}

	private static int folderIndex(File file) {
		return Integer.parseInt(file.getName().substring(0, file.getName().length() - 4));
	}
}
