package com.seltera.client;

import java.awt.Color;

/**
 * Colours for the item patches (ItemDefinitionPresets): roll turns red, green and blue (0-255 each)
 * into the model colour, 6 bits hue, 3 saturation and 7 lightness, that Camera's palette shows
 * closest to it.
 */
public final class RandomHelper {

	public static int roll(int red, int green, int blue) {
		float[] hsb = Color.RGBtoHSB(red, green, blue, null);
		float light = hsb[2] * (1 - hsb[1] / 2);
		float spread = 1 - Math.abs(2 * light - 1);
		int hue = Math.round((hsb[0] - 1 / 128f) * 64) & 63;
		int saturation = spread == 0 ? 0 : Math.max(0, Math.min(7, Math.round((hsb[1] * hsb[2] / spread - 1 / 16f) * 8)));
		int lightness = Math.min(127, Math.round(light * 128));
		return hue << 10 | saturation << 7 | lightness;
	}
}
