package com.seltera.client;

/**
 * The scene: a TabPanel tile per plane and local x/y, made when something is placed on it.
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
}
