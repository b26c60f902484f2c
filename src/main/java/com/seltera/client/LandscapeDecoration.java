package com.seltera.client;

/**
 * An interactable object on a scene tile (object types 9-21); a tile holds up to five.
 */
public final class LandscapeDecoration {

	public Actor renderable;
	/** The object id sits in bits 32-62. */
	public long uid;
}
