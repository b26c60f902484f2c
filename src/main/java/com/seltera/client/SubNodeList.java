/*
 * Holds Linkable nodes in a circular list through their sub links around a sentinel. addFirst
 * inserts at the head, while removeLast and the cursorLast/nextNode walk start from the tail, so
 * nodes come back oldest first: after adding a then b, removeLast returns a.
 */
package com.seltera.client;

public final class SubNodeList {

    private final Linkable sentinel;
    private Linkable cursor;

    public SubNodeList() {
        sentinel = new Linkable();
        sentinel.prevNodeSub = sentinel;
        sentinel.nextNodeSub = sentinel;
    }

    public void addFirst(Linkable node) {
        if (node.nextNodeSub != null)
            node.unlinkSub();
        node.nextNodeSub = sentinel.nextNodeSub;
        node.prevNodeSub = sentinel;
        node.nextNodeSub.prevNodeSub = node;
        node.prevNodeSub.nextNodeSub = node;
    }

    public Linkable removeLast() {
        Linkable node = sentinel.prevNodeSub;
        if (node == sentinel) {
            return null;
        } else {
            node.unlinkSub();
            return node;
        }
    }

    public Linkable cursorLast() {
        Linkable linkable = sentinel.prevNodeSub;
        if (linkable == sentinel) {
            cursor = null;
            return null;
        }
        cursor = linkable.prevNodeSub;
        return linkable;
    }
	
	/**
	 * Steps the cursor through prevNodeSub, so after cursorLast it moves from tail toward head and
	 * returns null once it reaches the sentinel.
	 */
	public Linkable nextNode() {
		Linkable linkable = cursor;
		if (linkable == sentinel) {
			cursor = null;
			return null;
		} else {
			cursor = linkable.prevNodeSub;
			return linkable;
		}
	}

    /**
     * Counts by walking the whole list, one step per node.
     */
    public int size() {
        int count = 0;
        for (Linkable node = sentinel.prevNodeSub;
             node != sentinel; node = node.prevNodeSub)
            count++;
        return count;
    }
	
}
