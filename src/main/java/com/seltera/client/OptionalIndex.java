package com.seltera.client;

final class OptionalIndex {
	private static final OptionalIndex NONE=new OptionalIndex(-1);
	private final int value;
	private OptionalIndex(int value) {
		this.value=value;
	}
	/**
	 * NONE is a single shared instance, and of() with zero or less returns that same instance.
	 */
	static OptionalIndex none() {
		return NONE;
	}
	// Stores the given value shifted down by one; zero or less means none.
	static OptionalIndex of(int value) {
		return value>0?new OptionalIndex(value-1):NONE;
	}
	boolean isSet() {
		return value>=0;
	}
	int getValue() {
		return value;
	}
}
