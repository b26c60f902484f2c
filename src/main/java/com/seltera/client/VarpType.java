/*
 * Loads per-index config entries from varp.dat: a short count, then one opcode stream per entry
 * that ends at opcode 0. Only opcode 5 (value) and opcodes 8 or 11 (persistent) are kept. Opcode 3
 * appends the entry's index to indices, and other payloads are read and dropped.
 */
package com.seltera.client;

public final class VarpType {

    public static VarpType[] instances;
    private static int nextIndex;
    private static int[] indices;
    public int value;
    public boolean persistent = false;

    private VarpType() {

    }

    public static void load(FileArchive varpack) {
        Packet is = new Packet(varpack.findFile("varp.dat"));
        nextIndex = 0;
        int currentTotal = is.readShort();

        // The arrays are allocated on the first load only; later loads reuse them and the objects
        // in them.
        if (instances == null) {
            instances = new VarpType[currentTotal];
        }

        if (indices == null) {
            indices = new int[currentTotal];
        }

        for (int currentIndex = 0; currentIndex < currentTotal; currentIndex++) {
            if (instances[currentIndex] == null) {
                instances[currentIndex] = new VarpType();
            }

            instances[currentIndex].decode(is, currentIndex);
        }

        // After decoding, the read position should equal the data length; any difference is only
        // printed.
        if (is.position != is.data.length) {
            Utils.print("varptype load mismatch");
        }
    }

    private void decode(Packet is, int currentIndex) {
        while (true) {
            int opCode = is.readUnsignedByte();
            if (opCode == 0) {
                break;
            } else if (opCode == 1) {
                is.readUnsignedByte();
            } else if (opCode == 2) {
                is.readUnsignedByte();
            } else if (opCode == 3) {
                indices[nextIndex++] = currentIndex;
            } else if (opCode == 4) {
            } else if (opCode == 5) {
                this.value = is.readShort();
            } else if (opCode == 6) {
            } else if (opCode == 7) {
                is.readIntPlain();
            } else if (opCode == 8) {
                persistent = true;
            } else if (opCode == 10) {
                is.readLine();
            } else if (opCode == 11) {
                persistent = true;
            } else if (opCode == 12) {
                is.readIntPlain();
            } else if (opCode == 13) {
            } else {
                // An unknown opcode consumes no payload, so decoding continues from the next byte.
                Utils.print("Error unrecognised config code: " + opCode);
            }
        }
    }

}
