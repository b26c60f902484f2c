/*
 * Recognises the map command: the input is trimmed and lower-cased, needs a "::", ";:", ":;" or
 * "!" prefix, and the rest, trimmed again, must be exactly "map"; null gives false.
 */
package com.seltera.client.worldmap;

import java.util.Locale;

public final class MapCommandParser {

    public static boolean isMapCommand(String raw) {
        if (raw == null) {
            return false;
        }
        String command = raw.trim().toLowerCase(Locale.US);
        String name;
        if (command.startsWith("::") || command.startsWith(";:") || command.startsWith(":;")) {
            name = command.substring(2);
        } else if (command.startsWith("!")) {
            name = command.substring(1);
        } else {
            return false;
        }
        return "map".equals(name.trim());
    }
}
