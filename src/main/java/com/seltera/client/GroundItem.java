package com.seltera.client;

/**
 * An item lying on a tile, in the tile's list of Client.groundArray.
 */
public final class GroundItem extends LinkedNode {

	/** The item id; it hides LinkedNode's hash key, which a ground item never uses. */
	public int id;
	public long amount;
	/** Ground value of the whole stack, the sort key of the tile's list. */
	public long value;
	public int x;
	public int y;

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
