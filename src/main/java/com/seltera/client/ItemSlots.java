/*
 * Holds an equipment slot number for each item id, filled from "item slots.dat" in the cache
 * directory with one "id slot" pair per line. Ids with no valid entry keep -1, which getSlot
 * returns as no slot.
 */
package com.seltera.client;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

public final class ItemSlots {

    /**
     * Sized from EquipmentDefinition.definitions when this class is first initialised, so that
     * array must be set up before then.
     */
    private static final byte[] slotTable = new byte[EquipmentDefinition.definitions.length];

    static {
        Arrays.fill(slotTable, (byte) -1);
    }

    public static void loadSlots() {
        File runtime = new File(ClientConstants.getCacheDir(), "item slots.dat");
        if (!runtime.isFile()) {
            // A missing file is not an error; every id keeps -1.
            return;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(runtime))) {
            String line;
            while ((line = reader.readLine()) != null) {
                parseSlotLine(line);
            }
            System.out.println("Loaded equipment slots");
        } catch (IOException ex) {
            System.out.println("Could not read item slots.dat: " + ex.getMessage());
        }
    }

    static void parseSlotLine(String line) {
        if (line == null) {
            return;
        }
        // Splits on single spaces: "1205 3" sets item 1205 to slot 3, while "1205  3" with two
        // spaces gives three parts and is skipped.
        String[] parts = line.trim().split(" ");
        if (parts.length != 2) {
            return;
        }
        try {
            int id = Integer.parseInt(parts[0]);
            int slot = Integer.parseInt(parts[1]);
            setSlot(id, slot);
        } catch (NumberFormatException ignored) {
        }
    }

    public static int getSlot(int id) {
        if (id < 0 || id >= slotTable.length) {
            return -1;
        }
        return slotTable[id];
    }

    static void setSlot(int id, int slot) {
        if (id < 0 || id >= slotTable.length) {
            return;
        }
        // Slots outside 0-13 are ignored, so stored values always fit a byte.
        if (slot < 0 || slot >= 14) {
            return;
        }
        slotTable[id] = (byte) slot;
    }
}
