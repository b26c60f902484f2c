/*
 * Hashes linked nodes by a long id into 1024 buckets, each a circular list around its own head
 * node. The bucket comes from the low 10 bits of the id, so id 1030 lands in bucket 6. insert
 * detaches a node from any list and adds it on the head's next side, while find walks from the
 * prev side, reaching the earliest-inserted node with that id first.
 */
package com.seltera.client;

final class NodeHashTable {

	private final LinkedNode[] buckets;
	
	private final int bucketMask;

	public NodeHashTable() {
		bucketMask = 1024;
		buckets = new LinkedNode[1024];
		for (int index = 0; index < 1024; index++) {
			LinkedNode head = buckets[index] = new LinkedNode();
			head.prev = head;
			head.next = head;
		}
	}

	public LinkedNode find(long id) {
		LinkedNode head = buckets[(int) (id & (long) (bucketMask - 1))];
		for (LinkedNode node = head.prev; node != head; node = node.prev) {
			if (node.id == id) {
				return node;
			}
		}
		return null;
	}

	public void insert(LinkedNode node, long id) {
		try {
			if (node.next != null) {
				node.unlink();
			}
			LinkedNode head = buckets[(int) (id & (long) (bucketMask - 1))];
			node.next = head.next;
			node.prev = head;
			node.next.prev = node;
			node.prev.next = node;
			node.id = id;
		} catch (RuntimeException runtimeexception) {
			runtimeexception.printStackTrace();
			ErrorLog.log("91499, " + node + ", " + id + ", " + 7 + ", " + runtimeexception.toString());
			throw new RuntimeException();
		}
	}
}
