package com.seltera.client;

/**
 * The camera rotation speeds the settings offer; Client.cameraSpeed keeps the chosen one's name.
 */
public final class CameraSpeeds {

	public enum Speed {
		SUPER_SLOW, SLOW, MEDIUM, FAST, VERY_FAST
	}

	private CameraSpeeds() {
	}
}
