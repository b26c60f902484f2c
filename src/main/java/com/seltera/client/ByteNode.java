/*
 * Linkable node carrying a byte array with offset, length, pitch and an active flag that starts
 * true.
 */
package com.seltera.client;

public final class ByteNode extends Linkable {

    ByteNode() {
        active = true;
    }

    int length;
    byte[] data;
    int offset;
    boolean active;
    int pitch;
}
