package com.seltera.client;

/**
 * A pending change of the object in one scene slot (Client.addTemporaryObject): from startCycle
 * the slot shows object id (-1 none), until endCycle (-1 for good).
 */
public final class TemporaryObject extends LinkedNode {

	final int plane;
	final int x;
	final int y;
	/** The slot, as ClientConstants.objectTypeGroups gives it. */
	final int group;
	int id;
	int type;
	int rotation;
	int startCycle;
	int endCycle;

	TemporaryObject(int plane, int x, int y, int group) {
		this.plane = plane;
		this.x = x;
		this.y = y;
		this.group = group;
	}

	// --- world scene members ---
	/** Set once the change is made; the uid of the object it took out of the slot (-1 for none). */
	boolean applied;
	long previousUid = -1;
	/** The map function {icon, world x, world y, plane} the added object shows on the world map, or null. */
	int[] mapFunction;
}
