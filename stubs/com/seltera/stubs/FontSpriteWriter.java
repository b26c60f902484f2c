package com.seltera.stubs;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the fonts and sprites of the game's cache: rasterises the client's fonts from a
 * system font and writes flat-coloured placeholder sprites, in the formats Font2 and
 * Sprite.loadAll read, as two named archives of idx0.
 */
public final class FontSpriteWriter {

	public static final int FONT_ARCHIVE = 1;
	public static final int SPRITE_ARCHIVE = 4;
	/** p plain, b bold, q serif italic, then the size in pixels. */
	public static final String[] FONTS = {"p11", "p12", "b12", "q12"};
	/**
	 * id, width, height, colour: the login screen's boxes, buttons, ticks and panels, then the keybind
	 * panels' frame, buttons and confirmation box.
	 */
	private static final int[][] LOGIN_SPRITES = {{969, 361, 200, 0x3a3328}, {1753, 361, 200, 0x3a3328},
			{970, 147, 40, 0x5a4a30}, {971, 16, 16, 0x606060}, {972, 16, 16, 0x808080}, {973, 16, 16, 0x40a040},
			{974, 16, 16, 0x60c060}, {148, 14, 14, 0x802020}, {149, 14, 14, 0xc03030}, {1315, 765, 503, 0x1c1812},
			{1316, 350, 40, 0x2a241c}, {1317, 70, 30, 0x5a4a30}, {1318, 70, 30, 0x7a6a40}, {1319, 74, 30, 0x406030},
			{1320, 74, 30, 0x508040}, {1321, 136, 30, 0x101010}, {1322, 136, 30, 0x202020}, {1323, 74, 30, 0x404040},
			{1372, 292, 168, 0x3a3328}, {1373, 265, 27, 0x101010}, {1374, 265, 27, 0x202020},
			{2396, 400, 310, 0x2e2820}, {2397, 110, 30, 0x5a4b39}, {2398, 110, 30, 0x7a6a40}, {2399, 280, 140, 0x3a3328},
			{2400, 110, 30, 0x406030}, {2401, 110, 30, 0x508040}, {2402, 90, 24, 0x5a4b39}, {2403, 90, 24, 0x7a6a40}};
	/** The cache sprite ids SpriteType names: each gets a 13x13 icon. */
	private static final int[] ICONS = {1909, 1977, 1907, 2061, 2062, 2063, 2072, 2422, 2073, 2074, 2075, 2076, 1884,
			1885, 2077, 2078, 2079, 2101, 2155, 1954, 2278, 1695, 2279, 2280, 2281, 1897, 1898, 2064, 2065, 2066, 2067,
			2068, 2069, 2070, 1987, 1988, 1989, 1990, 1991, 1992, 1993, 1994, 1995, 2282, 2283, 2284, 2285, 2337, 2372,
			2375, 2373, 2374, 2371, 2370, 2339, 2377, 2380, 2416, 2436, 2438, 2440, 2439, 2469, 2470, 2471, 2475, 2508,
			2549, 2571, 838};

	public static void addTo(CacheBuilder cache) {
		cache.putArchive(FONT_ARCHIVE, fonts()).putArchive(SPRITE_ARCHIVE, sprites());
	}

	public static Map<String, byte[]> fonts() {
		Map<String, byte[]> files = new LinkedHashMap<>();
		for (String name : FONTS) {
			char style = name.charAt(0);
			files.put(name, font(new Font(style == 'q' ? Font.SERIF : Font.SANS_SERIF,
					style == 'b' ? Font.BOLD : style == 'q' ? Font.ITALIC : Font.PLAIN, Integer.parseInt(name.substring(1)))));
		}
		return files;
	}

	/** Every glyph is a full-height cell as wide as the char's advance; ink is any lit pixel. */
	static byte[] font(Font font) {
		FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(font);
		int ascent = metrics.getAscent(), height = ascent + metrics.getDescent();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(height);
		out.write(ascent);
		for (char c = 0; c < 256; c++) {
			int width = Character.isISOControl(c) ? 0 : metrics.charWidth(c);
			out.write(width);
			BufferedImage glyph = new BufferedImage(Math.max(width, 1), height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = glyph.createGraphics();
			g.setFont(font);
			g.drawString(String.valueOf(c), 0, ascent);
			for (int i = 0; i < width * height; i++)
				out.write((glyph.getRGB(i % width, i / width) & 0xff) > 127 ? 1 : 0);
		}
		return out.toByteArray();
	}

	public static Map<String, byte[]> sprites() {
		Map<String, byte[]> files = new LinkedHashMap<>();
		int count = 0;
		for (int id : ICONS)
			count = Math.max(count, put(files, id, 13, 13, 0xc0a060));
		for (int[] sprite : LOGIN_SPRITES)
			count = Math.max(count, put(files, sprite[0], sprite[1], sprite[2], sprite[3]));
		files.put("index", new byte[] {(byte) (count >> 8), (byte) count});
		return files;
	}

	/** Returns the number of ids up to this one. */
	private static int put(Map<String, byte[]> files, int id, int width, int height, int colour) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(width >> 8);
		out.write(width);
		out.write(height >> 8);
		out.write(height);
		for (int i = 0; i < width * height; i++) {
			out.write(colour >> 16);
			out.write(colour >> 8);
			out.write(colour);
		}
		files.put(Integer.toString(id), out.toByteArray());
		return id + 1;
	}
}
