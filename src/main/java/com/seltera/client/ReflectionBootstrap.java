package com.seltera.client;

import com.seltera.client.integration.ClientLifecycleListener;

/**
 * The game thread's hook for parts that are set up reflectively before the loop starts: the host
 * program's lifecycle listener, the class the spawnpvp.lifecycleListener system property names (public,
 * with a public constructor taking nothing, on the client's class path). Without the property the
 * client runs with ClientLifecycleListener.NONE.
 */
final class ReflectionBootstrap {

	@SuppressWarnings("deprecation")
	static void initialize() throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		String listener = System.getProperty("spawnpvp.lifecycleListener");
		if (listener != null && !listener.isEmpty()) {
			Client.lifecycleListener = (ClientLifecycleListener) Class.forName(listener).newInstance();
		}
	}
}
