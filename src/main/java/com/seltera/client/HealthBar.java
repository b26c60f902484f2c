/*
 * Draws a centred health bar near the top of the game screen from the static current and max
 * values, and draws nothing when current is zero or visible is false. A change in current starts a
 * short flash that shades the gap between the new fill and the previously recorded width until
 * that width catches up.
 */
package com.seltera.client;

import java.text.DecimalFormat;

public class HealthBar {

	private static int flashFrames = 20;
	private static int lastValue;
	public static int max;
	public static int current;
	public static boolean visible;
	public static int flashAlpha = 150;
	public static double trailingWidth;
	
	public static void draw() {
		if (current == 0) {
			return;
		}
		if (!visible) {
			return;
		}

		int height = 40;
		int width = 200;
		int x = Client.getGameScreenWidth() / 2 - width/2;
		int y = 27;
		Rasterizer.fillRectAlpha(x, y, width, height, 0x413528, 255);
		Rasterizer.drawRectOutline(x, width, height, 0x000000, y);
		Client.instance.newRegularFont.drawCenteredString("Nex", x + width / 2, y + 14, 0xFFB000, 0x000000);
		// The fill spans up to 193 pixels; current 50 of max 100 gives 96.
		int health = (int) (((double) current / (double) max) * (width - 7));
		if (health > width - 7) health = width - 7;
		Rasterizer.fillRectAlpha(x + 4, y + 18, width - 7, 19, 0xB40000, 255);
		Rasterizer.fillRect(19, y + 18, x + 4, 0x00B400, health);
        boolean sizeChanged = lastValue != current;
		// While current differs from lastValue, each frame counts down and fades the flash by 6,
		// from alpha 150 to 30 after 20 frames; then the else branch records the new width and
		// value and resets the countdown.
		if (sizeChanged) {
            flashFrames--;
            if (flashAlpha > 0) {
                flashAlpha -= 6;
            }
        }
        if (flashFrames > 0) {
            Rasterizer.fillRectAlpha(x + health + 4, y + 18, (int) trailingWidth - health, 19, 0xDE8518, flashAlpha);
        } else {
            trailingWidth = health;
            flashFrames = 20;
            lastValue = current;
            flashAlpha = 150;
        }
		double percent = ((double) current / (double) max) * 100;
		DecimalFormat df = new DecimalFormat("#.#");
		String percentage = df.format(percent);
		Client.instance.newSmallFont.drawCenteredString(current + " / " + max + " (" + percentage + "%)", x + width / 2, y + height - 8, 0xFFFFFF, 0x000000);
	}
}
