package com.seltera.client;

/**
 * The 3D rasteriser: flat triangles into Rasterizer's pixels, around the view's centre.
 */
public final class Camera {

	/** HSL colour (16 bits) to RGB; null until the renderer builds it, when colours pass as RGB. */
	public static int[] palette;
	public static int centerX = 256;
	public static int centerY = 167;
	/** Where each row of Rasterizer's drawing area starts in its pixels; built by resetViewport. */
	public static int[] lineOffsets;
	/** Whether fog is drawn over models: this renderer draws none (the item preview turns it off while it draws). */
	public static boolean fogEnabled;
	/** A pixel to test (-1 for none): pickHit is set when a triangle filled after it was cleared covers it. */
	static int pickX = -1;
	static int pickY;
	static boolean pickHit;

	/** Centres the 3D view on Rasterizer's current drawing area and builds its row offsets. */
	public static void resetViewport() {
		centerX = Rasterizer.width / 2;
		centerY = Rasterizer.height / 2;
		lineOffsets = new int[Rasterizer.height];
		for (int y = 0; y < lineOffsets.length; y++) {
			lineOffsets[y] = y * Rasterizer.width;
		}
	}

	/**
	 * Built once: 6 bits of hue, 3 of saturation, 7 of lightness to RGB, by the conversion the
	 * Forge's previews use too.
	 */
	static void buildPalette() {
		palette = new int[65536];
		for (int hsl = 0; hsl < 65536; hsl++) {
			palette[hsl] = com.seltera.client.content.forging.ContentFilter.hslToRgb(hsl);
		}
	}

	/**
	 * Fills the triangle row by row inside Rasterizer's clip (after resetViewport for that area).
	 */
	static void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int colour) {
		int minY = Math.max(Rasterizer.clipTop, Math.min(y1, Math.min(y2, y3)));
		int maxY = Math.min(Rasterizer.clipBottom - 1, Math.max(y1, Math.max(y2, y3)));
		int[][] edges = {{x1, y1, x2, y2}, {x2, y2, x3, y3}, {x3, y3, x1, y1}};
		for (int y = minY; y <= maxY; y++) {
			int left = Integer.MAX_VALUE, right = Integer.MIN_VALUE;
			for (int[] e : edges) {
				if (y >= Math.min(e[1], e[3]) && y <= Math.max(e[1], e[3]) && e[1] != e[3]) {
					int x = e[0] + (y - e[1]) * (e[2] - e[0]) / (e[3] - e[1]);
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
			}
			left = Math.max(left, Rasterizer.clipLeft);
			right = Math.min(right, Rasterizer.clipRight - 1);
			pickHit |= y == pickY && pickX >= left && pickX <= right;
			for (int x = left, i = lineOffsets[y] + left; x <= right; x++, i++) {
				Rasterizer.pixels[i] = colour;
			}
		}
	}

	// --- overlay members ---
	/** A see-through disc of radius r centred at x, y (the snow's flakes). */
	public static void fillCircleAlpha(int x, int y, int r, int colour, int alpha) {
		for (int dy = -r; dy <= r; dy++) {
			int half = (int) Math.sqrt(r * r - dy * dy);
			Rasterizer.fillRectAlpha(x - half, y + dy, 2 * half + 1, 1, colour, alpha);
		}
	}
}
