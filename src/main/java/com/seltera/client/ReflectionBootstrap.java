package com.seltera.client;

/**
 * The game thread's hook for parts that are set up reflectively before the loop starts. No part
 * of this client is loaded that way, so there is nothing to do yet.
 */
final class ReflectionBootstrap {

	static void initialize() throws ClassNotFoundException, InstantiationException, IllegalAccessException {
	}
}
