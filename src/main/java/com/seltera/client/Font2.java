package com.seltera.client;

import com.seltera.client.text.TextWrapper;

import java.util.function.IntFunction;

/**
 * A bitmap font drawn into the Rasterizer, y being the baseline. Text may hold colour codes
 * (@red@, @whi@...), <col=rrggbb> ... </col> and <img=N> (an icon); other <...> tags draw nothing.
 */
public class Font2 {

	/** The weight, out of 256, text is drawn with. */
	public static int alpha = 256;
	/** The icon <img=N> draws: start-up points it at the sprite of SpriteType ordinal N. */
	public static IntFunction<Sprite> icons = ordinal -> null;
	private static final String CODES = "redgrebluyelcyamagwhiblaor1or2or3lredredblgr1gr2gr3";
	private static final int[] CODE_COLOURS = {0xff0000, 0x00ff00, 0x0000ff, 0xffff00, 0x00ffff, 0xff00ff,
			0xffffff, 0x000000, 0xffb000, 0xff7000, 0xff3000, 0xff9040, 0xc00000, 0x000080, 0xc0ff00, 0x80ff00, 0x40ff00};

	/** The rows of a glyph above the baseline. */
	public int baseCharacterHeight;
	private final int glyphHeight;
	private final int[] glyphWidths = new int[256];
	private final byte[][] glyphs = new byte[256][];

	/**
	 * Reads the file of that name from the font archive (idx0): u8 glyph height, u8 rows above the
	 * baseline, then for each char 0-255 a u8 width and width * height bytes, row by row, 1 = ink.
	 */
	public Font2(FileArchive archive, String name) {
		Packet packet = new Packet(archive.findFile(name));
		glyphHeight = packet.readUnsignedByte();
		baseCharacterHeight = packet.readUnsignedByte();
		for (int c = 0; c < 256; c++) {
			glyphWidths[c] = packet.readUnsignedByte();
			packet.readBytes(glyphWidths[c] * glyphHeight, 0, glyphs[c] = new byte[glyphWidths[c] * glyphHeight]);
		}
	}

	public int getTextWidth(String text) {
		return paint(text, 0, 0, 0, true, false);
	}

	/** A shadow of -1 draws none; any other value is the colour of a shadow one pixel down-right. */
	public void drawBasicString(String text, int x, int y, int colour, int shadow) {
		if (shadow != -1)
			paint(text, x + 1, y + 1, shadow, true, true);
		paint(text, x, y, colour, false, true);
	}

	public void drawCenteredString(String text, int x, int y, int colour, int shadow) {
		drawBasicString(text, x - getTextWidth(text) / 2, y, colour, shadow);
	}

	public void drawText(String text, int x, int y, boolean shadow, int colour, boolean centred) {
		drawBasicString(text, centred ? x - getTextWidth(text) / 2 : x, y, colour, shadow ? 0 : -1);
	}

	/** Splits text into lines at most width wide, also breaking at each "\\n" marker. */
	public String[] wrapText(String text, int width) {
		return TextWrapper.wrapLines(this, text, width);
	}

	/**
	 * Draws text from x (or, with draw false, only measures it) and returns its width. With plain
	 * set, colour tags are passed over and icons leave a gap, as for a shadow.
	 */
	private int paint(String text, int x, int y, int colour, boolean plain, boolean draw) {
		int start = x, base = colour;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int end = c == '<' ? text.indexOf('>', i) : -1;
			if (end != -1) {
				String tag = text.substring(i + 1, end);
				i = end;
				if (tag.startsWith("img=")) {
					Sprite icon = icons.apply(Integer.parseInt(tag.substring(4)));
					if (icon != null && draw && !plain)
						icon.drawSprite(x, y + glyphHeight - baseCharacterHeight - icon.height);
					x += icon == null ? 0 : icon.width;
				} else if (!plain && tag.startsWith("col="))
					colour = Integer.parseInt(tag.substring(4), 16);
				else if (!plain && tag.equals("/col"))
					colour = base;
				continue;
			}
			int code = c == '@' && i + 4 < text.length() && text.charAt(i + 4) == '@' ? CODES.indexOf(text.substring(i + 1, i + 4)) : -1;
			if (code % 3 == 0) {
				colour = plain ? colour : CODE_COLOURS[code / 3];
				i += 4;
				continue;
			}
			if (c > 255)
				c = '?';
			for (int j = 0; j < glyphs[c].length && draw; j++) {
				int px = x + j % glyphWidths[c], py = y - baseCharacterHeight + j / glyphWidths[c];
				if (glyphs[c][j] != 0 && px >= Rasterizer.clipLeft && px < Rasterizer.clipRight
						&& py >= Rasterizer.clipTop && py < Rasterizer.clipBottom)
					Rasterizer.blendPixel(py * Rasterizer.width + px, colour, alpha);
			}
			x += glyphWidths[c];
		}
		return x - start;
	}
}
