/*
 * Lists every ground item on the current plane as {id, amount, name, value, x, y, plane}, scanning
 * all 104 by 104 tiles and each tile's item list. It returns an empty array when there is no
 * client, the player is logged out, or the ground array is null.
 */
package com.seltera.client.integration;

import com.seltera.client.Client;
import com.seltera.client.GroundItem;
import com.seltera.client.ItemDefinition;
import com.seltera.client.ItemPrice;
import com.seltera.client.LinkedNode;
import com.seltera.client.NodeList;

import java.util.ArrayList;
import java.util.List;

public final class GroundItemBridge {

    private GroundItemBridge() {}

    public static Object[] snapshot() {
        Client client = Client.instance;
        if (client == null || !client.isLoggedIn() || client.groundArray == null) {
            return new Object[0];
        }

        List<Object[]> items = new ArrayList<>();
        int plane = client.plane;
        for (int x = 0; x < 104; x++) {
            for (int y = 0; y < 104; y++) {
                NodeList heap = client.groundArray[plane][x][y];
                if (heap == null) {
                    continue;
                }
                for (LinkedNode node = heap.first(); node != null; node = heap.next()) {
                    GroundItem item = (GroundItem) node;
                    ItemDefinition def = ItemDefinition.forId(item.id);
                    // A missing definition or name gives an empty name; value comes from ItemPrice
                    // for this id and amount.
                    String name = def == null || def.name == null ? "" : def.name;
                    long value = ItemPrice.getNormalValue(item.id, item.amount);
                    items.add(new Object[] {
                            item.id, item.amount, name, value, x, y, plane
                    });
                }
            }
        }
        return items.toArray();
    }

}
