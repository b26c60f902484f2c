package com.seltera.client;

/**
 * The flat ground of a scene tile; the map loader gives it its colours.
 */
public final class LeftPanelView {
}
