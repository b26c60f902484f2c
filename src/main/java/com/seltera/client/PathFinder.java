package com.seltera.client;

import static com.seltera.client.Landscape.FLOOR;
import static com.seltera.client.Landscape.OBJECT;
import static com.seltera.client.Landscape.WALL_EAST;
import static com.seltera.client.Landscape.WALL_NORTH;
import static com.seltera.client.Landscape.WALL_SOUTH;
import static com.seltera.client.Landscape.WALL_WEST;

/**
 * The walking route over a plane's collision flags (CollisionMap.flags): a breadth-first search
 * from the start tile, stepping in the eight directions where no wall, object or blocked floor is
 * in the way (a diagonal step also needs both tiles beside it free).
 */
final class PathFinder {

	private static final int[] STEP_X = { -1, 1, 0, 0, -1, 1, -1, 1 };
	private static final int[] STEP_Y = { 0, 0, -1, 1, -1, -1, 1, 1 };
	/** The most turning points a route keeps; a longer one stops at the last of them. */
	private static final int MAX_WAYPOINTS = 25;
	/** How far from an unreachable destination the nearest reachable tile is looked for. */
	private static final int CLOSEST_RANGE = 10;

	private PathFinder() {
	}

	/**
	 * The route's turning points, the last being where it ends, as local x, y pairs (empty when
	 * the start already is the destination). With sizeX and sizeY 0 the destination is the tile;
	 * otherwise a tile beside (not diagonally) the sizeX x sizeY footprint from it. Unreachable:
	 * with closest, the route goes to the reachable tile nearest the destination (within 10
	 * tiles, then the shortest); otherwise, or when there is none, null.
	 */
	static int[] find(int[][] flags, int startX, int startY, int destX, int destY, int sizeX, int sizeY, boolean closest) {
		int[][] from = new int[104][104];
		int[][] distance = new int[104][104];
		int[] queue = new int[104 * 104];
		int head = 0;
		int tail = 0;
		from[startX][startY] = -1;
		queue[tail++] = startX << 8 | startY;
		int end = -1;
		while (head < tail && end == -1) {
			int x = queue[head] >> 8;
			int y = queue[head++] & 255;
			if (reached(x, y, destX, destY, sizeX, sizeY)) {
				end = x << 8 | y;
				break;
			}
			for (int direction = 0; direction < 8; direction++) {
				int nextX = x + STEP_X[direction];
				int nextY = y + STEP_Y[direction];
				if (nextX >= 0 && nextY >= 0 && nextX < 104 && nextY < 104 && from[nextX][nextY] == 0
						&& canStep(flags, x, y, STEP_X[direction], STEP_Y[direction])) {
					from[nextX][nextY] = direction + 1;
					distance[nextX][nextY] = distance[x][y] + 1;
					queue[tail++] = nextX << 8 | nextY;
				}
			}
		}
		if (end == -1 && closest) {
			int best = Integer.MAX_VALUE;
			for (int x = Math.max(0, destX - CLOSEST_RANGE); x <= Math.min(103, destX + CLOSEST_RANGE); x++) {
				for (int y = Math.max(0, destY - CLOSEST_RANGE); y <= Math.min(103, destY + CLOSEST_RANGE); y++) {
					int score = ((x - destX) * (x - destX) + (y - destY) * (y - destY)) * 10000 + distance[x][y];
					if (from[x][y] != 0 && score < best) {
						best = score;
						end = x << 8 | y;
					}
				}
			}
		}
		if (end == -1) {
			return null;
		}
		int[] route = new int[distance[end >> 8][end & 255] * 2];
		for (int x = end >> 8, y = end & 255, i = route.length - 2; i >= 0; i -= 2) {
			route[i] = x;
			route[i + 1] = y;
			int direction = from[x][y] - 1;
			x -= STEP_X[direction];
			y -= STEP_Y[direction];
		}
		return turningPoints(route, startX, startY);
	}

	/** The tiles of route where its direction changes, and its last one. */
	private static int[] turningPoints(int[] route, int startX, int startY) {
		int[] points = new int[Math.min(route.length, MAX_WAYPOINTS * 2)];
		int count = 0;
		for (int i = 0; i < route.length && count < points.length; i += 2) {
			int previousX = i == 0 ? startX : route[i - 2];
			int previousY = i == 0 ? startY : route[i - 1];
			boolean last = i == route.length - 2;
			if (last || route[i + 2] - route[i] != route[i] - previousX || route[i + 3] - route[i + 1] != route[i + 1] - previousY) {
				points[count++] = route[i];
				points[count++] = route[i + 1];
			}
		}
		return java.util.Arrays.copyOf(points, count);
	}

	private static boolean reached(int x, int y, int destX, int destY, int sizeX, int sizeY) {
		if (sizeX == 0 && sizeY == 0) {
			return x == destX && y == destY;
		}
		boolean alongX = x >= destX && x < destX + Math.max(sizeX, 1);
		boolean alongY = y >= destY && y < destY + Math.max(sizeY, 1);
		return alongX && (y == destY - 1 || y == destY + Math.max(sizeY, 1))
				|| alongY && (x == destX - 1 || x == destX + Math.max(sizeX, 1));
	}

	/** Whether a step of (dx, dy) from x, y is free; the tiles it enters are in the area. */
	private static boolean canStep(int[][] flags, int x, int y, int dx, int dy) {
		int blocked = OBJECT | FLOOR;
		// The wall facing back toward the start on the tile entered, along each axis moved.
		int wallX = dx < 0 ? WALL_EAST : WALL_WEST;
		int wallY = dy < 0 ? WALL_NORTH : WALL_SOUTH;
		if (dy == 0) {
			return (flags[x + dx][y] & (wallX | blocked)) == 0;
		}
		if (dx == 0) {
			return (flags[x][y + dy] & (wallY | blocked)) == 0;
		}
		return (flags[x + dx][y + dy] & (wallX | wallY | blocked)) == 0 && (flags[x + dx][y] & (wallX | blocked)) == 0
				&& (flags[x][y + dy] & (wallY | blocked)) == 0;
	}
}
