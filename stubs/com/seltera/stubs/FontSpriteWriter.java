package com.seltera.stubs;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stands in for the fonts and sprites of the game's cache: rasterises the client's fonts from a
 * system font and writes flat-coloured placeholder sprites, in the formats Font2 and
 * Sprite.loadAll read, as two named archives of idx0, and the world map's map function icon and
 * map scene for the bank booth as images in the cache's sprites folders.
 */
public final class FontSpriteWriter {

	public static final int FONT_ARCHIVE = 1;
	public static final int SPRITE_ARCHIVE = 4;
	/** p plain, b bold, q serif italic, then the size in pixels. */
	public static final String[] FONTS = {"p11", "p12", "b12", "q12"};
	/**
	 * id, width, height, colour: the login screen's boxes, buttons, ticks and panels, then the keybind
	 * panels' frame, buttons and confirmation box, and the settings window's switches (off, on).
	 */
	private static final int[][] LOGIN_SPRITES = {{969, 361, 200, 0x3a3328}, {1753, 361, 200, 0x3a3328},
			{970, 147, 40, 0x5a4a30}, {971, 16, 16, 0x606060}, {972, 16, 16, 0x808080}, {973, 16, 16, 0x40a040},
			{974, 16, 16, 0x60c060}, {148, 14, 14, 0x802020}, {149, 14, 14, 0xc03030}, {1315, 765, 503, 0x1c1812},
			{1316, 350, 40, 0x2a241c}, {1317, 70, 30, 0x5a4a30}, {1318, 70, 30, 0x7a6a40}, {1319, 74, 30, 0x406030},
			{1320, 74, 30, 0x508040}, {1321, 136, 30, 0x101010}, {1322, 136, 30, 0x202020}, {1323, 74, 30, 0x404040},
			{1372, 292, 168, 0x3a3328}, {1373, 265, 27, 0x101010}, {1374, 265, 27, 0x202020},
			{2396, 400, 310, 0x2e2820}, {2397, 110, 30, 0x5a4b39}, {2398, 110, 30, 0x7a6a40}, {2399, 280, 140, 0x3a3328},
			{2400, 110, 30, 0x406030}, {2401, 110, 30, 0x508040}, {2402, 90, 24, 0x5a4b39}, {2403, 90, 24, 0x7a6a40},
			{2499, 36, 18, 0x803020}, {2500, 36, 18, 0x40a040}};
	/** The cache sprite ids SpriteType names: each gets a 13x13 icon. */
	private static final int[] ICONS = {1909, 1977, 1907, 2061, 2062, 2063, 2072, 2422, 2073, 2074, 2075, 2076, 1884,
			1885, 2077, 2078, 2079, 2101, 2155, 1954, 2278, 1695, 2279, 2280, 2281, 1897, 1898, 2064, 2065, 2066, 2067,
			2068, 2069, 2070, 1987, 1988, 1989, 1990, 1991, 1992, 1993, 1994, 1995, 2282, 2283, 2284, 2285, 2337, 2372,
			2375, 2373, 2374, 2371, 2370, 2339, 2377, 2380, 2416, 2436, 2438, 2440, 2439, 2469, 2470, 2471, 2475, 2508,
			2549, 2571, 838};

	/**
	 * id, width, height: the sprites the client's own screens (ui/ builders), the mystery box reel
	 * and the item search name; screen frames are dark, the rest button-coloured.
	 */
	private static final int[][] SCREEN_SPRITES = {{962, 494, 322}, {2437, 494, 300}, {2493, 476, 260},
			{2501, 498, 320}, {2042, 490, 310}, {2194, 490, 320}, {2486, 480, 300}, {2408, 490, 320}, {1882, 494, 310},
			{2510, 490, 320}, {2187, 490, 260}, {2186, 476, 250}, {800, 494, 300}, {1446, 328, 262}, {2414, 111, 58},
			{2526, 180, 40}, {2527, 161, 100}, {2528, 260, 120}, {2507, 190, 140}, {2506, 190, 30}, {1826, 450, 40},
			{2012, 440, 50}, {2013, 440, 50}, {742, 145, 26}, {743, 145, 26}, {801, 83, 83}, {804, 60, 60},
			{803, 120, 30}, {805, 120, 30}, {809, 110, 35}, {810, 110, 35}, {2381, 16, 40}, {830, 46, 22},
			{834, 46, 22}, {835, 46, 22}, {836, 154, 24}, {837, 154, 24}, {1571, 154, 24}, {1572, 154, 24},
			{965, 115, 26}, {966, 115, 26}, {991, 71, 60}, {993, 71, 60}, {2502, 71, 60}, {1312, 150, 25},
			{1314, 150, 25}, {1667, 160, 30}, {1668, 160, 30}, {1765, 16, 16}, {1766, 16, 16}, {1776, 60, 20},
			{1777, 60, 20}, {1783, 30, 15}, {1784, 30, 15}, {1785, 30, 15}, {1786, 30, 15}, {1861, 100, 30},
			{1862, 100, 30}, {1997, 115, 22}, {1998, 115, 22}, {1999, 115, 22}, {2000, 115, 22}, {2011, 30, 30},
			{2014, 75, 19}, {2015, 75, 19}, {2043, 60, 20}, {2044, 60, 20}, {2045, 60, 20}, {2046, 60, 20},
			{2047, 60, 20}, {2048, 60, 20}, {2049, 160, 30}, {2050, 160, 30}, {2056, 100, 25}, {2057, 100, 25},
			{2058, 100, 25}, {2059, 100, 25}, {2060, 36, 36}, {2415, 36, 36}, {2188, 100, 25}, {2189, 100, 25},
			{2195, 200, 25}, {2196, 120, 30}, {2197, 120, 30}, {2315, 35, 20}, {2316, 35, 20}, {2409, 125, 21},
			{2410, 125, 21}, {2411, 125, 21}, {2417, 140, 35}, {2418, 140, 35}, {2419, 140, 35}, {2420, 140, 35},
			{2478, 100, 25}, {2479, 100, 25}, {2488, 70, 25}, {2489, 70, 25}, {2494, 60, 25}, {2495, 60, 25},
			{2503, 100, 25}, {2504, 100, 25}, {2505, 90, 60}, {2513, 120, 30}, {2514, 120, 30}, {2515, 67, 30},
			{2516, 67, 30}, {1916, 190, 260}, {1920, 16, 16}, {1921, 16, 16},
			// the settings window: its frame, category buttons and dropdown arrow
			{2496, 512, 334}, {2497, 78, 26}, {2498, 78, 26}, {1657, 16, 16}};
	/**
	 * id, width, height, colour: the sidebar tabs' prayer icon, lit prayer, spell and combat
	 * styles (InterfaceWriter), the HP and prayer bars' icons, the achievement pop-up's box and
	 * the title banner's base and fill.
	 */
	private static final int[][] TAB_SPRITES = {{InterfaceWriter.PRAYER_ICON, 28, 28, 0x90a0d0}, {InterfaceWriter.PRAYER_LIT, 34, 34, 0xf0e080},
			{InterfaceWriter.SPELL_ICON, 28, 28, 0x6080e0}, {InterfaceWriter.STYLE_OFF, 50, 32, 0x4d4233},
			{InterfaceWriter.STYLE_ON, 50, 32, 0x9a3a2a}, {50, 14, 14, 0xc02020}, {1437, 14, 14, 0x20a020}, {1438, 14, 14, 0x106010},
			{1590, 14, 14, 0x20a0c0}, {399, 225, 64, 0x3a3328}, {603, 170, 20, 0x2e2820}, {394, 10, 20, 0x40a040}};
	/** The hitsplats (HitsplatType's sprites 2384-2392), 24x16 each, each in a colour of its own. */
	private static final int[] HITSPLAT_COLOURS = {0xc00000, 0x2040c0, 0xff8000, 0x20a020, 0x106050, 0xa02080, 0x8080a0,
			0xe060e0, 0xe0c000};
	/** The rank icons chat lines show: staff ranks, donator tiers and game modes (13x13). */
	private static final int[] RANK_ICONS = {1970, 1971, 1972, 1973, 1974, 1975, 1976, 2394, 2395, 2472, 1978, 1979, 1980, 1981, 1982,
			1983, 2344, 2345, 1984, 1985, 1986, 2148};
	/** The screens' small icons and arrows, 16x16 each. */
	private static final int[] SCREEN_ICONS = {812, 813, 1293, 2382, 241, 242, 1391, 1392, 840, 841, 843, 920, 982,
			984, 1450, 1456, 1462, 1463, 1570, 1575, 1638, 1721, 1881, 1978, 2006, 2007, 2008, 2016, 2019, 2317,
			2318, 2319, 2320, 2485, 2511, 2512, 2517, 2518, 2572};

	public static void addTo(CacheBuilder cache) {
		cache.putArchive(FONT_ARCHIVE, fonts()).putArchive(SPRITE_ARCHIVE, sprites());
		cache.putPlainFile("sprites/map_functions/" + DefinitionWriter.BANK_ICON + ".png", png(11, 11, 0xe0c040));
		cache.putPlainFile("sprites/map_scenes/" + DefinitionWriter.BANK_BOOTH + ".png", png(4, 4, 0x604020));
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
		for (int id : RANK_ICONS)
			count = Math.max(count, put(files, id, 13, 13, 0xe0e0e0));
		for (int[] sprite : TAB_SPRITES)
			count = Math.max(count, put(files, sprite[0], sprite[1], sprite[2], sprite[3]));
		for (int[] sprite : LOGIN_SPRITES)
			count = Math.max(count, put(files, sprite[0], sprite[1], sprite[2], sprite[3]));
		for (int[] sprite : SCREEN_SPRITES)
			count = Math.max(count, put(files, sprite[0], sprite[1], sprite[2], sprite[1] * sprite[2] > 40000 ? 0x2e2820 : 0x5a4b39));
		for (int i = 0; i < HITSPLAT_COLOURS.length; i++)
			count = Math.max(count, put(files, 2384 + i, 24, 16, HITSPLAT_COLOURS[i]));
		for (int id : SCREEN_ICONS)
			count = Math.max(count, put(files, id, 16, 16, 0x8a7c64));
		files.put("index", new byte[] {(byte) (count >> 8), (byte) count});
		return files;
	}

	private static byte[] png(int width, int height, int colour) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(colour));
		g.fillRect(0, 0, width, height);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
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
