package com.seltera.client;

/**
 * The flat ground of a scene tile: its underlay floor's colour (0xRRGGBB), laid over the heights
 * of the tile's four corners. The map loader gives it its colour.
 */
public final class LeftPanelView {

	public final int colour;

	LeftPanelView(int colour) {
		this.colour = colour;
	}
}
