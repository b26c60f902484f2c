/*
 * Plain mutable holder placing up to two Actor renderables with an id.
 */
package com.seltera.client;

public final class ModelAnimation {
	int baseX;
	int baseY;
	int sizeX;
	int sizeY;
	int rotation;
	public Actor renderable;
	public Actor secondaryRenderable;
	public long uid;
	byte flags;

}
