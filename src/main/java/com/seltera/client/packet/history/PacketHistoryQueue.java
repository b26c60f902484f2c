/*
 * Holds a LinkedList-backed queue of history objects and a capacity fixed at construction, and
 * prints both from toString.
 */
package com.seltera.client.packet.history;

import java.util.LinkedList;
import java.util.Queue;

public class PacketHistoryQueue {

    private final Queue<Object> history = new LinkedList<>();
    private final int capacity;

    public PacketHistoryQueue(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public String toString() {
        // The queue's own toString lists its elements in order.
        return "PacketHistoryQueue{" +
                "history=" + history +
                ", capacity=" + capacity +
                '}';
    }
}
