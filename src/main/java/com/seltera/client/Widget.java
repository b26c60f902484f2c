/*
 * Abstract base for timed on-screen items. It stores the font, position and name, records the
 * creation time, and keeps stage and durationSeconds mutable for subclasses, which supply update.
 */
package com.seltera.client;

public abstract class Widget {

    protected byte stage;
    protected byte durationSeconds;
    protected final String name;
    protected final long startTime;
    protected final int x;
    protected final int y;
    protected final String[] names;
    protected final Font2 font;

    public Widget(Font2 font, String name, byte stage, byte durationSeconds, int x, int y, int order) {
        this.font = font;
        this.name = name;
        this.stage = stage;
        this.durationSeconds = durationSeconds;
        this.x = x;
        this.y = y;
        // Taken once at construction, so elapsed time counts from when the widget was created.
        this.startTime = System.currentTimeMillis();
        this.names = new String[]{name};
    }

    public abstract void update();

    /**
     * Resets only stage to 0; durationSeconds keeps its value.
     */
    public void reset() {
        stage = 0;
    }
}
