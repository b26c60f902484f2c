package com.seltera.client;

/**
 * The colour settings screens (40302 title, 40303 yell, 40304 fog): a palette of swatch buttons,
 * 40220 onwards, sets the colour that Client.colourIndex names (2 title, 3 yell, 4 fog), shows it
 * on swatch 40210 and saves it.
 */
public final class ColourOptions {

	static final int FIRST_SWATCH = 40220;
	static final int[] PALETTE = { 0xFFFFFF, 0xC0C0C0, 0x808080, 0x000000, 0xFF0000, 0xFF8000, 0xFFFF00, 0x00FF00,
			0x008000, 0x00FFFF, 0x0080FF, 0x0000FF, 0x8000FF, 0xFF00FF, 0x804000, 0xC8C0A8 };
	/** Set when a colour was picked. */
	public static boolean changed;

	private ColourOptions() {
	}

	public static boolean handleButton(int buttonId) {
		int index = buttonId - FIRST_SWATCH;
		if (index < 0 || index >= PALETTE.length || Client.colourIndex < 2 || Client.colourIndex > 4) {
			return false;
		}
		int colour = PALETTE[index];
		// Title and yell colours keep an opaque alpha byte: the screens show them as the hex digits after it.
		if (Client.colourIndex == 2) {
			Settings.titleColour = 0xFF000000 | colour;
		} else if (Client.colourIndex == 3) {
			Settings.yellColour = 0xFF000000 | colour;
		} else {
			FogHandler.customFogColour = colour;
		}
		RSInterface swatch = RSInterface.interfaceCache[40210];
		if (swatch != null) {
			swatch.colour = colour;
		}
		Settings.saveSettingsOld();
		return true;
	}
}
