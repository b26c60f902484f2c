package com.seltera.client;

public abstract class Widget {

    protected byte stage;
    protected byte subStage;
    protected final String name;
    protected final long startTime;
    protected final int width;
    protected final int height;
    protected final String[] names;
    protected final Font2 target;

    /**
     * names holds only name, and startTime is taken at construction.
     */
    public Widget(Font2 target, String name, byte stage, byte subStage, int width, int height, int order) {
        this.target = target;
        this.name = name;
        this.stage = stage;
        this.subStage = subStage;
        this.width = width;
        this.height = height;
        this.startTime = System.currentTimeMillis();
        this.names = new String[]{name};
    }

    public abstract void update();

    /**
     * Resets only stage to 0; subStage keeps its value.
     */
    public void reset() {
        stage = 0;
    }
}
