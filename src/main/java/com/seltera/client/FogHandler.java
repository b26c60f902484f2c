package com.seltera.client;

/**
 * The world's fog colour, chosen in the graphics settings (sky by default).
 */
public final class FogHandler {

	public static int fogColour = 0xC8C7FF;

	public static int sceneFogColour() {
		return fogColour;
	}
}
