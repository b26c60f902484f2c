package com.seltera.client;

/**
 * A node of a doubly linked ring; id is the hash key NodeHashTable files it under.
 */
public class LinkedNode {

	public long id;
	public LinkedNode prev;
	public LinkedNode next;

	/**
	 * A node that is not linked (next is null) is left as it is.
	 */
	public final void unlink() {
		if (next == null) {
			return;
		}
		next.prev = prev;
		prev.next = next;
		next = null;
		prev = null;
	}
}
