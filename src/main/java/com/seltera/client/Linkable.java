package com.seltera.client;

/**
 * A LinkedNode that can also sit in a second ring (SubNodeList) through prevNodeSub and nextNodeSub.
 */
public class Linkable extends LinkedNode {

	public Linkable prevNodeSub;
	public Linkable nextNodeSub;

	public final void unlinkSub() {
		if (nextNodeSub == null) {
			return;
		}
		nextNodeSub.prevNodeSub = prevNodeSub;
		prevNodeSub.nextNodeSub = nextNodeSub;
		prevNodeSub = null;
		nextNodeSub = null;
	}
}
