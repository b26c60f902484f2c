package com.seltera.client;

/**
 * The shaped (overlay) ground of a scene tile: its overlay floor's colour (0xRRGGBB) over the
 * whole tile for shape 0; any other shape covers one half of the tile, the triangle from corner
 * rotation to corner rotation + 2 (corners 0 south-west, 1 south-east, 2 north-east, 3
 * north-west), and the underlay shows in the other half. The map loader gives it its shape, and
 * the floor's texture (-1 for none) that the HD renderer draws it with.
 */
public final class RightPanelView {

	public final int shape;
	public final int rotation;
	public final int colour;
	public final int texture;

	RightPanelView(int shape, int rotation, int colour, int texture) {
		this.shape = shape;
		this.rotation = rotation;
		this.colour = colour;
		this.texture = texture;
	}
}
