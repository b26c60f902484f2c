/*
 * Handles resize events by calling the base handler, then returns early when Client.instance or
 * ClientFrame.frame is null.
 */
package com.seltera.client;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class ResizeListener extends ComponentAdapter {
    @Override
    public void componentResized(ComponentEvent e) {
        super.componentResized(e);
        if(Client.instance == null)
            return;

        if(ClientFrame.frame == null)
            return;
    }
}
