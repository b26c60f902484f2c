package com.seltera.client;

/**
 * The item pile a tile shows: the first three items of its ground list, which is kept sorted by
 * value.
 */
public final class ItemListView {

	public GroundItem top;
	public GroundItem middle;
	public GroundItem bottom;
}
