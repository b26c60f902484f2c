package com.seltera.client;

import com.seltera.client.ui2.CollisionMap;

import java.util.Arrays;

/**
 * The scene: a TabPanel tile per plane and local x/y, made when something is placed on it, and
 * the collision flags (CollisionMap.flags) of what its objects block.
 */
public final class Landscape {

	final TabPanel[][][] tiles = new TabPanel[4][104][104];

	/** The tile, made on first use. */
	TabPanel tile(int plane, int x, int y) {
		if (tiles[plane][x][y] == null) {
			tiles[plane][x][y] = new TabPanel(plane, x, y);
		}
		return tiles[plane][x][y];
	}

	public ModelAnimation getWallObject(int plane, int x, int y) {
		TabPanel tile = tiles[plane][x][y];
		return tile == null ? null : tile.topPanel;
	}

	public ModelSnapshot getWallDecoration(int x, int y, int plane) {
		TabPanel tile = tiles[plane][x][y];
		return tile == null ? null : tile.bottomPanel;
	}

	/** The first of the tile's interactable objects. */
	public LandscapeDecoration getInteractableObject(int x, int y, int plane) {
		TabPanel tile = tiles[plane][x][y];
		if (tile != null) {
			for (LandscapeDecoration object : tile.tabs) {
				if (object != null) {
					return object;
				}
			}
		}
		return null;
	}

	public WorldEntry getGroundDecoration(int y, int x, int plane) {
		TabPanel tile = tiles[plane][x][y];
		return tile == null ? null : tile.scrollBar;
	}

	/**
	 * Called for a renderable being replaced. The CPU scene keeps nothing per renderable, so
	 * nothing is freed here.
	 */
	public void releaseRenderable(Actor renderable) {
	}

	/** A click on the world view (view pixels) that the next scene draw turns into the tile under it; -1 when none is waiting. */
	public int clickX = -1, clickY = -1;

	public void clickTile(int y, int x) {
		clickX = x;
		clickY = y;
	}

	// --- world scene members ---
	/**
	 * Collision flags: a wall on one side of the tile, a blocking object on it, and a floor that
	 * can't be walked (blocked by the land file, or no land loaded there).
	 */
	static final int WALL_NORTH = 0x2, WALL_EAST = 0x8, WALL_SOUTH = 0x20, WALL_WEST = 0x80, OBJECT = 0x100,
			FLOOR = 0x200000;
	/** The wall flag of each side by rotation (west, north, east, south); side + 2 & 3 is the opposite one. */
	private static final int[] SIDES = { WALL_WEST, WALL_NORTH, WALL_EAST, WALL_SOUTH };
	static final int[] SIDE_X = { -1, 0, 1, 0 };
	static final int[] SIDE_Y = { 0, 1, 0, -1 };
	/** What a uid names, its bits 14-15. */
	static final int KIND_OBJECT = 0, KIND_NPC = 1, KIND_PLAYER = 2, KIND_ITEMS = 3;

	/** The uids under the mouse when the scene was last drawn, nearest last. */
	final long[] hovered = new long[100];
	int hoveredCount;

	/**
	 * A renderable's name for picking and for the object packets: local x (bits 0-6) and y (7-13),
	 * kind (14-15), object type (16-20) and rotation (21-22), then the object id or entity index
	 * from bit 32.
	 */
	static long uid(int x, int y, int kind, int type, int rotation, int id) {
		return x | y << 7 | kind << 14 | type << 16 | rotation << 21 | (long) id << 32;
	}

	/** Empties the tiles; every tile's floor is blocked until a land file gives it one. */
	void clear() {
		for (TabPanel[][] plane : tiles) {
			for (TabPanel[] row : plane) {
				Arrays.fill(row, null);
			}
		}
		for (int[][] plane : CollisionMap.flags) {
			for (int[] row : plane) {
				Arrays.fill(row, FLOOR);
			}
		}
	}

	/**
	 * Places object id, of type and rotation, on a tile in the slot its type's group takes (an
	 * object already in a wall, decoration or ground decoration slot is replaced), shaped to the
	 * heights of the tile's corners, and marks what it blocks.
	 */
	void addObject(int plane, int x, int y, int id, int type, int rotation, int[][] heights) {
		ObjectDefinition definition = ObjectDefinition.forId(id);
		if (definition == null || x < 0 || y < 0 || x > 103 || y > 103) {
			return;
		}
		int sw = heights[x][y], se = heights[x + 1][y], ne = heights[x + 1][y + 1], nw = heights[x][y + 1];
		TabPanel tile = tile(plane, x, y);
		long uid = uid(x, y, KIND_OBJECT, type, rotation, id);
		switch (ClientConstants.objectTypeGroups[type]) {
			case 0:
				ModelAnimation wall = tile.topPanel = new ModelAnimation();
				wall.uid = uid;
				wall.renderable = new LandscapeObject(id, rotation, type, se, ne, sw, nw, definition.animationId, true);
				if (type == 2) {
					wall.secondaryRenderable = new LandscapeObject(id, rotation + 1 & 3, 2, se, ne, sw, nw, definition.animationId, true);
				}
				break;
			case 1:
				ModelSnapshot decoration = tile.bottomPanel = new ModelSnapshot();
				decoration.uid = uid;
				decoration.renderable = new LandscapeObject(id, rotation, type, se, ne, sw, nw, definition.animationId, true);
				break;
			case 2:
				for (int slot = 0; slot < tile.tabs.length; slot++) {
					if (tile.tabs[slot] == null) {
						LandscapeDecoration object = tile.tabs[slot] = new LandscapeDecoration();
						object.uid = uid;
						object.renderable = new LandscapeObject(id, rotation, type == 11 ? 10 : type, se, ne, sw, nw, definition.animationId, true);
						break;
					}
				}
				break;
			default:
				WorldEntry ground = tile.scrollBar = new WorldEntry();
				ground.uid = uid;
				ground.renderable = new LandscapeObject(id, rotation, 22, se, ne, sw, nw, definition.animationId, true);
		}
		block(plane, x, y, uid, true);
	}

	/**
	 * Takes the object out of a tile's slot for group (the first interactable object for group 2)
	 * and unmarks what it blocked; its uid, or -1 when the slot was empty.
	 */
	long removeObject(int plane, int x, int y, int group) {
		TabPanel tile = tiles[plane][x][y];
		long uid = -1;
		if (tile != null && group == 0 && tile.topPanel != null) {
			uid = tile.topPanel.uid;
			tile.topPanel = null;
		} else if (tile != null && group == 1 && tile.bottomPanel != null) {
			uid = tile.bottomPanel.uid;
			tile.bottomPanel = null;
		} else if (tile != null && group == 2) {
			for (int slot = 0; slot < tile.tabs.length && uid == -1; slot++) {
				if (tile.tabs[slot] != null) {
					uid = tile.tabs[slot].uid;
					tile.tabs[slot] = null;
				}
			}
		} else if (tile != null && group == 3 && tile.scrollBar != null) {
			uid = tile.scrollBar.uid;
			tile.scrollBar = null;
		}
		if (uid != -1) {
			block(plane, x, y, uid, false);
		}
		return uid;
	}

	/**
	 * Sets (or clears) the flags of what the object of uid blocks: a wall (types 0 and 2) the
	 * sides it stands on, from both tiles; a solid interactable object (types 9-21) every tile of its
	 * footprint. Decorations block nothing.
	 */
	private static void block(int plane, int x, int y, long uid, boolean add) {
		int type = (int) uid >> 16 & 31;
		int rotation = (int) uid >> 21 & 3;
		int[][] flags = CollisionMap.flags[plane];
		if (type == 0 || type == 2) {
			for (int side = rotation; side <= rotation + (type == 2 ? 1 : 0); side++) {
				setFlag(flags, x, y, SIDES[side & 3], add);
				setFlag(flags, x + SIDE_X[side & 3], y + SIDE_Y[side & 3], SIDES[side + 2 & 3], add);
			}
		} else if (type >= 9 && type <= 21) {
			ObjectDefinition definition = ObjectDefinition.forId((int) (uid >>> 32));
			int sizeX = (rotation & 1) == 0 ? definition.width : definition.length;
			int sizeY = (rotation & 1) == 0 ? definition.length : definition.width;
			for (int tileX = x; definition.solid && tileX < x + Math.max(sizeX, 1); tileX++) {
				for (int tileY = y; tileY < y + Math.max(sizeY, 1); tileY++) {
					setFlag(flags, tileX, tileY, OBJECT, add);
				}
			}
		}
	}

	private static void setFlag(int[][] flags, int x, int y, int flag, boolean add) {
		if (x >= 0 && y >= 0 && x < 104 && y < 104) {
			flags[x][y] = add ? flags[x][y] | flag : flags[x][y] & ~flag;
		}
	}
}
