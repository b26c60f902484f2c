package com.seltera.client;

/**
 * The shaped (overlay) ground of a scene tile; the map loader gives it its shape.
 */
public final class RightPanelView {
}
