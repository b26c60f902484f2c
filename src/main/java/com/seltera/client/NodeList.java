/*
 * Keeps linked nodes in a circular doubly linked list around a sentinel, so an empty list is the
 * sentinel pointing to itself. One cursor is shared by first/next for forward walks and
 * cursorLast/previous for backward walks; sort and toString walk with it too, so calling them
 * during a walk resets the cursor.
 */
package com.seltera.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class NodeList {

	private final LinkedNode sentinel = new LinkedNode();
	private LinkedNode cursor;

	public NodeList() {
		sentinel.prev = sentinel;
		sentinel.next = sentinel;
	}

	/**
	 * Copies the nodes out, sorts them with List.sort, which is stable, then clears the list and
	 * re-adds them in sorted order.
	 */
	public void sort(Comparator<LinkedNode> comparator) {
		List<LinkedNode> insertion = new ArrayList<LinkedNode>();
		for (LinkedNode node = first(); node != null; node = next()) {
			insertion.add(node);
		}
		insertion.sort(comparator);
		this.clear();
		for (LinkedNode node : insertion) {
			this.addLast(node);
		}
	}

	public void addFirst(LinkedNode node) {
		// A non-null next means the node is in some list, so it is detached first and never sits
		// in two lists.
		if (node.next != null) {
			node.unlink();
		}
		node.next = sentinel.next;
		node.prev = sentinel;
		node.next.prev = node;
		node.prev.next = node;
	}

	public void addLast(LinkedNode node) {
		if (node.next != null) {
			node.unlink();
		}
		node.next = sentinel;
		node.prev = sentinel.prev;
		node.next.prev = node;
		node.prev.next = node;
	}

	public LinkedNode removeLast() {
		LinkedNode node = sentinel.prev;
		if (node == sentinel) {
			return null;
		}
		node.unlink();
		return node;
	}

	public LinkedNode cursorLast() {
		LinkedNode node = sentinel.prev;
		if (node == sentinel) {
			cursor = null;
			return null;
		}
		cursor = node.prev;
		return node;
	}

	public LinkedNode first() {
		LinkedNode node = sentinel.next;
		if (node == sentinel) {
			cursor = null;
			return null;
		}
		cursor = node.next;
		return node;
	}

	public LinkedNode previous() {
		LinkedNode node = cursor;
		if (node == sentinel) {
			cursor = null;
			return null;
		}
		cursor = node.prev;
		return node;
	}

	public LinkedNode next() {
		LinkedNode node = cursor;
		if (node == sentinel) {
			cursor = null;
			return null;
		}
		cursor = node.next;
		return node;
	}

	/**
	 * Unlinks nodes from the tail until only the sentinel remains.
	 */
	public void clear() {
		if (sentinel.prev == sentinel) {
			return;
		}
		for (;;) {
			LinkedNode node = sentinel.prev;
			if (node == sentinel) {
				return;
			}
			node.unlink();
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		for (LinkedNode node = first(); node != null; node = next()) {
			builder.append(String.format("%s,", node));
		}
		builder.append("]");
		return builder.toString();
	}

}
