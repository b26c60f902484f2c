package com.seltera.client.gpu;

import java.util.Locale;

public enum RenderMode {
    AUTO, GPU, CPU;
    /**
     * Null or unrecognised values fall back to AUTO. Locale.US keeps upper-casing independent of
     * the default locale.
     */
    public static RenderMode parse(String value) {
        if (value == null) return AUTO;
        try { return RenderMode.valueOf(value.trim().toUpperCase(Locale.US)); }
        catch (IllegalArgumentException e) { return AUTO; }
    }
}
