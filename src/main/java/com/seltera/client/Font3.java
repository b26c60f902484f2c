package com.seltera.client;

/**
 * The fonts of the interfaces (Client.smallText, chatTextDrawingArea and the Font3[] the
 * interface builders get): a Font2 with the argument orders their callers use.
 */
public class Font3 extends Font2 {

	public Font3(FileArchive archive, String name) {
		super(archive, name);
	}

	/** A shadow is drawn in black. */
	public void drawText(boolean shadow, int x, int colour, String text, int y) {
		drawBasicString(text, x, y, colour, shadow ? 0 : -1);
	}

	public void drawText(int colour, String text, int x, int y) {
		drawBasicString(text, x, y, colour, -1);
	}

	public void drawCenteredText(int colour, int x, String text, int y, boolean shadow) {
		drawText(text, x, y, shadow, colour, true);
	}
}
