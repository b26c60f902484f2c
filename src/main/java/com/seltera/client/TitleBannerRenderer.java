package com.seltera.client;

/**
 * Draws the title banner of interface 19360: a base sprite plus a fill sprite
 * repeated across the part given by Client.titleInterfacePercentage.
 */
public class TitleBannerRenderer {

	public static void drawTitleBanner() {
		if (Client.getInterfaceDisplayed() != 19360)
			return;
		// Fixed mode draws from the origin. Resizable mode offsets the banner so a 512-pixel-wide
		// area sits centred.
		int centreX = Client.isFixedScreen() ? 0 : Client.getClientWidth() / 2 - 256;
		int centreY = Client.isFixedScreen() ? 0 : Client.getClientHeight() / 2 - 267;

		// Base sprite.
		Client.cacheSprite[603].drawSprite(centreX + 265, centreY + 224);

		// Fill sprite, one per 7 percent of progress.
		for (int i = Client.titleInterfacePercentage; i > 0; i -= 7) {
			// Counts down from the percentage. For example, 20 draws at i = 20, 13 and 6, which
			// puts the sprite at x offsets 278, 267 and 257. Zero or below draws nothing.
			Client.cacheSprite[394].drawSprite(centreX + (int) (i * 1.5) + 248, centreY + 224);
		}
	}
}
