/*
 * Configures an object definition as a non-solid "Hotspot zone" with no actions, five fixed model
 * ids and five packed values paired with them by position.
 */
package com.seltera.client.content.hotspot;

import com.seltera.client.ObjectDefinition;

public final class HotspotZone {

    static final int[] zoneIds = {22, 26, 16, 138, 547};

    /**
     * Each entry pairs with the zoneIds entry at the same index; packZone(4, 7, 56) is 4096 + 896
     * + 56 = 5048.
     */
    static final int[] packedZones = {
            packZone(4, 7, 56),
            packZone(10, 7, 76),
            packZone(6, 7, 64),
            packZone(11, 7, 80),
            packZone(2, 7, 60)
    };

    /** Packs three fields into 6, 3 and 7 bits. */
    static int packZone(int level, int plane, int lane) {
        // Each field must fit its bit width (level 0 to 63, plane 0 to 7, lane 0 to 127), or it
        // overlaps the neighbouring field.
        return (level << 10) | (plane << 7) | lane;
    }

    public static void configureZone(ObjectDefinition proxy) {
        proxy.name = "Hotspot zone";
        // Five null actions, so the object offers no actions.
        proxy.actions = new String[]{null, null, null, null, null};
        proxy.solid = false;
        // The clones keep changes made through the definition from altering the shared static
        // arrays.
        proxy.modelIds = zoneIds.clone();
        proxy.modelColours = packedZones.clone();
        proxy.sizeX = 160;
        proxy.sizeY = 160;
        proxy.sizeZ = 160;
    }
}
