/*
 * Maps a tile position to its rotated position for rotations 0 to 3, mirroring a coordinate as 7 -
 * v. The sized variants also shift the result by the object's extent.
 */
package com.seltera.client;

final class TileRotation {

    /**
     * Only the low two bits of rotation count, so rotation 5 acts as 1.
     */
    public static int rotateX(int rotation, int x, int y) {
        int r = rotation & 3;
        if (r == 0) {
            return y;
        }
        if (r == 1) {
            return x;
        }
        if (r == 2) {
            return 7 - y;
        }
        return 7 - x;
    }

    public static int rotateY(int x, int rotation, int y) {
        int r = rotation & 3;
        if (r == 0) {
            return x;
        }
        if (r == 1) {
            return 7 - y;
        }
        if (r == 2) {
            return 7 - x;
        }
        return y;
    }

    /**
     * Parameter order differs between these methods, so callers must match it exactly. For
     * example, rotation 2 with x 3 and sizeX 2 gives 7 - 3 - 1 = 3, which keeps a two-tile object
     * inside 0 to 7.
     */
    public static int rotateXSized(int rotation, int sizeY, int x, int y, int sizeX) {
        int r = rotation & 3;
        if (r == 0) {
            return x;
        }
        if (r == 1) {
            return y;
        }
        if (r == 2) {
            return 7 - x - (sizeX - 1);
        }
        return 7 - y - (sizeY - 1);
    }

    public static int rotateYSized(int x, int sizeY, int rotation, int sizeX, int y) {
        int r = rotation & 3;
        if (r == 0) {
            return x;
        }
        if (r == 1) {
            return 7 - y - (sizeX - 1);
        }
        if (r == 2) {
            return 7 - x - (sizeY - 1);
        }
        return y;
    }
}
