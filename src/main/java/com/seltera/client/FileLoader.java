/*
 * Reads a whole file into a byte array sized from File.length, returning null and printing the
 * stack trace on any failure; readCount counts successful reads only.
 */
package com.seltera.client;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class FileLoader {

    public static int readCount = 0;
    public static int errorCount = 0;
    public static int byteCount = 0;

    public static final byte[] readFile(String file) {
        byte[] buffer;
        try {
            File f = new File(file);
            int length = (int) f.length();
            buffer = new byte[length];
            DataInputStream stream = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            try {
                // readFully throws EOFException if the file holds fewer bytes than the length
                // taken above, which also ends in null.
                stream.readFully(buffer, 0, length);
            } finally {
                stream.close();
            }
            readCount++;
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
