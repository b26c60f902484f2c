/*
 * Checks the client's linked node list for insertion order, relinking, removal and sorting, and
 * its node cache for least-recently-used eviction.
 */
package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class NodeStructuresTest {

	private static LinkedNode node(long id) {
		LinkedNode node = new LinkedNode();
		node.id = id;
		return node;
	}

	@Test
	void listKeepsInsertionOrderAndMovesARelinkedNode() {
		NodeList list = new NodeList();
		LinkedNode a = node(1), b = node(2), c = node(3);
		list.addLast(a);
		list.addLast(b);
		list.addFirst(c);
		// Adding c again unlinks it from the front first, so it appears once, at the end: 1, 2, 3.
		list.addLast(c);
		StringBuilder order = new StringBuilder();
		for (LinkedNode n = list.first(); n != null; n = list.next()) {
			order.append(n.id);
		}
		assertEquals("123", order.toString());
		assertSame(c, list.removeLast());
		// Once c is removed, sorting by descending id puts b (2) before a (1).
		list.sort((x, y) -> Long.compare(y.id, x.id));
		assertSame(b, list.first());
	}

	@Test
	void cacheEvictsTheLeastRecentlyUsedEntry() {
		NodeCache cache = new NodeCache(2);
		Linkable a = new Linkable(), b = new Linkable(), c = new Linkable();
		cache.insert(a, 10);
		cache.insert(b, 20);
		// This lookup marks a as recently used, so inserting c into the two-entry cache evicts b,
		// which has not been touched since it was inserted.
		assertSame(a, cache.lookup(10));
		cache.insert(c, 30);
		assertNull(cache.lookup(20));
		assertSame(a, cache.lookup(10));
		assertSame(c, cache.lookup(30));
	}
}
