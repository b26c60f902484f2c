/*
 * Parses a backend name case-insensitively, ignoring surrounding spaces; null and unknown text
 * give AUTO.
 */
package com.seltera.client.gpu;

import java.util.Locale;

public enum HdBackend {
    AUTO, GPU, CPU;
    public static HdBackend parse(String value) {
        if (value == null) return AUTO;
        try { return HdBackend.valueOf(value.trim().toUpperCase(Locale.US)); }
        catch (IllegalArgumentException e) { return AUTO; }
    }
}
