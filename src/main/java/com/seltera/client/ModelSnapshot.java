/*
 * Plain mutable holder placing one Actor renderable with an id and flags.
 */
package com.seltera.client;

public final class ModelSnapshot {
       int baseX;
       int baseY;
       int sizeX;
       int sizeY;
       int rotation;
       public Actor renderable;
       public long uid;
       byte flags;

}
