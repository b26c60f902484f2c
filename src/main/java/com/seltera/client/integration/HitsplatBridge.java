/*
 * Reports copies of the hitsplats on the local player and on the current interaction target as a
 * two-element array.
 */
package com.seltera.client.integration;

import com.seltera.client.Client;
import com.seltera.client.Entity;

public final class HitsplatBridge {

    private HitsplatBridge() {}

    /**
     * Returns null rather than an empty array when logged out; a missing entity gets an empty
     * array in its slot.
     */
    public static Object[] snapshot() {
        Client client = Client.instance;
        if (client == null || !client.isLoggedIn()) {
            return null;
        }
        return new Object[] { hitsplatsOf(Client.myPlayer), hitsplatsOf(client.currentInteract) };
    }

    private static Object[] hitsplatsOf(Entity entity) {
        return entity == null ? new Object[0] : entity.copyHitsplats();
    }

}
