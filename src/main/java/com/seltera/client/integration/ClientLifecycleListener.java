/*
 * Callback contract for client tick, frame, overlay and present hooks, the drawing ones getting a
 * Graphics2D; NONE gives empty bodies for all four, and setting-change notices do nothing unless
 * overridden.
 */
package com.seltera.client.integration;

import com.seltera.client.Client;

import java.awt.Graphics2D;

public interface ClientLifecycleListener {
    void onClientTick(Client client);

    void onFrame(Client client, Graphics2D graphics);

    void onOverlay(Client client, Graphics2D graphics);

    void onPresent(Client client, Graphics2D graphics);

    default void onLegacySettingChanged(String key, String value) {}

    ClientLifecycleListener NONE = new ClientLifecycleListener() {
        @Override
        public void onClientTick(Client client) {
        }

        @Override
        public void onFrame(Client client, Graphics2D graphics) {
        }

        @Override
        public void onOverlay(Client client, Graphics2D graphics) {
        }

        @Override
        public void onPresent(Client client, Graphics2D graphics) {
        }
    };
}
