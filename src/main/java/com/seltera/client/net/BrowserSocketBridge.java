/*
 * Declares native entry points that BrowserSocket calls to open, read, write, poll and close
 * numbered socket handles.
 */
package com.seltera.client.net;

final class BrowserSocketBridge {
    static native int open();

    static native int read(int handle, byte[] target, int offset, int maxLength, int timeoutMillis);

    static native int write(int handle, byte[] source, int offset, int length);

    static native int available(int handle);

    static native void close(int handle);
}
