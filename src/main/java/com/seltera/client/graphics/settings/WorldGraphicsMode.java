/*
 * Three world graphics levels parsed from LOW, MEDIUM or HIGH text. resolveId decides, per level,
 * which ids keep their value and which become -1.
 */
package com.seltera.client.graphics.settings;

import java.util.Locale;

public enum WorldGraphicsMode {
    HD,
    REGULAR,
    OFF;

    public static WorldGraphicsMode parse(String value) {
        // Null, blank and unknown text all give REGULAR.
        if (value == null || value.trim().isEmpty()) {
            return REGULAR;
        }
        String normalised = value.trim().toUpperCase(Locale.US);
        if ("LOW".equals(normalised)) {
            return OFF;
        }
        if ("MEDIUM".equals(normalised)) {
            return REGULAR;
        }
        return "HIGH".equals(normalised) ? HD : REGULAR;
    }

    public int resolveId(int id) {
        id = ColourUtil.normaliseId(id);
        if (ColourUtil.isExcluded(id)) {
            return -1;
        }
        // HD keeps every id that is not excluded, and so do 1 and 24 at any level. OFF drops the
        // rest, and REGULAR drops ColourUtil's plain range.
        if (this != HD && !ColourUtil.isSpecialOne(id)) {
            if (this == OFF) {
                return -1;
            }
            if (this == REGULAR) {
                return ColourUtil.isPlainRange(id) ? -1 : id;
            }
            throw new IllegalStateException(name());
        }
        return id;
    }

    public boolean isEnabled() {
        return this != OFF;
    }

    public boolean isHd() {
        return this == HD;
    }
}
