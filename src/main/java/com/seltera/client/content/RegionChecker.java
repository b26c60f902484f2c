package com.seltera.client.content;

/**
 * Utility class responsible for checking if a position lies in a specific region
 * on the map based on its x and z coordinates.
 */
public final class RegionChecker {
    
    /**
     * Checks if the position is in the specific region based on the x and z coordinates.
     * 
     * @param playerX The x-coordinate.
     * @param playerZ The z-coordinate.
     * @return true if the position is in the region, false otherwise.
     */
    public static boolean isInRegion(int playerX, int playerZ) {
        // Both bounds are inclusive: x covers 15 values (1760 to 1774) and z covers 17 (3090 to
        // 3106).
        return playerX >= 1760 && playerX <= 1774 && playerZ >= 3090 && playerZ <= 3106;
    }
}
