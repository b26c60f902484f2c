package com.seltera.client.data;

/**
 * One value handed from the input thread to the game loop.
 */
public final class ValueHolder {

	public final int value;

	public ValueHolder(int value) {
		this.value = value;
	}
}
