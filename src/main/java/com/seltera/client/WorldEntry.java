/*
 * Plain holder for an actor's tile position, level, unique id and flag byte, with no behaviour.
 */
package com.seltera.client;

public final class WorldEntry {

    int tileX;
    int tileY;
    int level;
    public Actor renderable;
    public long uid;
    byte flags;
}
