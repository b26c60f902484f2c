/*
 * Mutable rectangle of four edges, written directly by callers; no logic.
 */
package com.seltera.client;

final class Bounds {

	int left;
	int top;
	int right;
	int bottom;

	public Bounds() {
	}

}
