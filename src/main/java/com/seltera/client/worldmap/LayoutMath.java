package com.seltera.client.worldmap;

/**
 * Pixel math for panel layout.
 */
public final class LayoutMath {

	/**
	 * Triangle wave with a period of 30 and a peak of 2.
	 */
	public static int fastPulse(int cycle) {
		return triangleWave(cycle, 30, 2);
	}

	/**
	 * Triangle wave with a period of 60 and a peak of 6.
	 */
	public static int slowPulse(int cycle) {
		return triangleWave(cycle, 60, 6);
	}

	private static int triangleWave(int cycle, int period, int amplitude) {
		// floorMod keeps negative cycles in the range 0 to period - 1.
		int t = Math.floorMod(cycle, period);
		int half = period / 2;
		// Integer division makes steps: for fastPulse, t 5 gives 0, t 10 gives 1, t 15 gives the
		// peak 2, then the value falls back.
		return (t < half ? t : (period - t)) * amplitude / half;
	}

	/**
	 * Rounded up half, never negative.
	 */
	public static int roundedHalf(int size) {
		// Example: 5 gives 3, 4 gives 2, negatives give 0.
		return (Math.max(size, 0) + 1) / 2;
	}

	/**
	 * Usable height below the tab row (when tabs exist), never negative.
	 */
	public static int scrollableHeight(int containerHeight, boolean hasTabs) {
		return Math.max(hasTabs ? containerHeight - 124 - 14 : containerHeight - 12,
			0);
	}

	/**
	 * Cumulative offsets for laying out blocks that start after {@code start} and
	 * are separated by {@code gap}. The first block begins at {@code start}; each
	 * subsequent block starts after the previous block's height plus {@code gap}.
	 *
	 * @param start   y-offset where the first block is placed
	 * @param gap     vertical gap between consecutive blocks
	 * @param heights per-block heights in pixels
	 * @return per-block y-offsets, same length as {@code heights}
	 */
	public static int[] cumulativeOffsets(int start, int gap, int[] heights) {
		// Example: start 10, gap 4, heights {20, 30} gives {10, 34}.
		int[] offsets = new int[heights.length];
		int y = start;
		for (int i = 0; i < heights.length; i++) {
			offsets[i] = y;
			y += heights[i] + gap;
		}
		return offsets;
	}

	/**
	 * Offsets for content anchored above a bottom {@code end} boundary. Iterates in
	 * reverse so {@code heights[size-1]} sits just above {@code end}, and successive
	 * blocks stack upward with {@code gap} between them. The exact mirror of
	 * {@link #cumulativeOffsets(int, int, int[])}.
	 *
	 * @param end     bottom boundary where the last block's bottom edge lies
	 * @param gap     vertical gap between consecutive blocks
	 * @param heights per-block heights in pixels
	 * @return per-block y-offsets, same length as {@code heights}
	 */
	public static int[] reverseOffsets(int end, int gap, int[] heights) {
		// Example: end 100, gap 4, heights {20, 30} gives {46, 70}; the last block ends exactly at
		// end.
		int[] offsets = new int[heights.length];
		int y = end;
		for (int i = heights.length - 1; i >= 0; i--) {
			y -= heights[i];
			offsets[i] = y;
			y -= gap;
		}
		return offsets;
	}

	/**
	 * Whether a non-empty rectangle contains a point.
	 */
	public static boolean containsPoint(int px, int py, int x, int y, int width,
		int height) {
		// Half-open: points on the right and bottom edges are outside.
		return width > 0 && height > 0 && px >= x && py >= y && px < x + width
			&& py < y + height;
	}
}
