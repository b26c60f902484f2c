/*
 * Loads the p12 font and a sprite set from a built cache once, then draws into a 200 by 40 pixel
 * buffer. It checks colour and img tags in text, clipped fills with alpha blending, and the
 * lightness the model palette keeps. Each test sets the drawing area to the pixels field, which
 * JUnit makes anew for each test instance.
 */
package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltera.stubs.CacheBuilder;
import com.seltera.stubs.FontSpriteWriter;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DrawingTest {

	@TempDir
	static File cache;
	static Font2 font;
	static Sprite[] sprites;
	final int[] pixels = new int[200 * 40];

	@BeforeAll
	static void loadFontsAndSprites() throws Exception {
		CacheBuilder builder = new CacheBuilder();
		FontSpriteWriter.addTo(builder);
		builder.write(cache);
		try (RandomAccessFile dat = new RandomAccessFile(new File(cache, "main_file_cache.dat"), "r");
				RandomAccessFile idx = new RandomAccessFile(new File(cache, "main_file_cache.idx0"), "r")) {
			CacheIndexReader reader = new CacheIndexReader(dat, idx, 1);
			font = new Font2(new FileArchive(reader.read(FontSpriteWriter.FONT_ARCHIVE)), "p12");
			sprites = Sprite.loadAll(new FileArchive(reader.read(FontSpriteWriter.SPRITE_ARCHIVE)));
		}
	}

	@Test
	void colourTagsColourTextAndTakeNoWidth() {
		// The buffer is 200 wide, so i % 200 is x and i / 200 is y.
		Rasterizer.initDrawingArea(40, 200, pixels, null);
		font.drawBasicString("@whi@Hi<col=ff0000>Hi</col>", 0, 20, 0x00ff00, -1);
		int split = font.getTextWidth("Hi");
		// Tags add no width, so the two Hi pieces measure twice one.
		assertEquals(2 * split, font.getTextWidth("@whi@Hi<col=ff0000>Hi</col>"));
		for (int i = 0; i < pixels.length; i++)
			if (pixels[i] != 0)
				assertEquals(i % 200 < split ? 0xffffffff : 0xffff0000, pixels[i], "at x " + i % 200);
		assertTrue(Arrays.stream(pixels).anyMatch(p -> p == 0xffff0000));
	}

	@Test
	void imgTagDrawsTheIcon() {
		Rasterizer.initDrawingArea(40, 200, pixels, null);
		// Only ordinal 3 resolves, to sprite 973. The tag draws its 16 by 16 pixels of 0xff40a040
		// and takes 16 in width.
		Font2.icons = ordinal -> ordinal == 3 ? sprites[973] : null;
		font.drawBasicString("<img=3>", 10, 20, 0, -1);
		assertEquals(16, font.getTextWidth("<img=3>"));
		assertEquals(16 * 16, Arrays.stream(pixels).filter(p -> p == 0xff40a040).count());
	}

	@Test
	void fillsKeepToTheClip() {
		Rasterizer.initDrawingArea(40, 200, pixels, null);
		Rasterizer.setClip(8, 2, 6, 1);
		Rasterizer.fillRect(100, -50, -50, 0x0000ff, 300);
		Rasterizer.fillRectAlpha(-50, -50, 300, 100, 0xff0000, 128);
		for (int i = 0; i < pixels.length; i++) {
			boolean inside = i % 200 >= 2 && i % 200 < 6 && i / 200 >= 1 && i / 200 < 8;
			// The clip keeps x 2 to 5 and y 1 to 7. There the opaque blue fill is blended with red
			// at alpha 128, giving 127 each in red and blue: 0x7f007f with full alpha.
			assertEquals(inside ? 0xff7f007f : 0, pixels[i], "at " + i % 200 + "," + i / 200);
		}
	}

	@Test
	void modelColoursKeepTheirHslLightness() {
		Camera.buildPalette();
		// Index 7 << 7 | 64 is full saturation at half lightness with hue 0, which is red.
		int red = Camera.palette[7 << 7 | 64];
		// HSL lightness is the mean of the largest and smallest channel: 64 of 128 is half of 255.
		assertEquals(127, ((red >> 16 & 0xff) + (red & 0xff)) / 2, 2);
	}
}
