package com.seltera.client;

import com.seltera.client.graphics.settings.GraphicsSettings;

/**
 * The world's fog colour, chosen in the graphics settings (sky by default).
 */
public final class FogHandler {

	public static int fogColour = 0xC8C7FF;

	public static int sceneFogColour() {
		return sceneFogColour;
	}

	// --- settings members ---
	/** The colour the scene is drawn with: fogColour once updateFogColour applies it. */
	private static int sceneFogColour = fogColour;
	/** Where the fog begins and where it hides everything, in scene units from the camera. */
	public static int fogStartDistance, fogEndDistance;

	/** The chosen fogColour takes effect from the next frame. */
	public static void updateFogColour() {
		sceneFogColour = fogColour;
	}

	/** The camera zoom or draw distance changed: the fog follows the far edge of the view. */
	public static void adjustFogEndDistance() {
		GraphicsSettings settings = GraphicsSettings.load();
		fogStartDistance = (int) settings.getFogNear();
		fogEndDistance = (int) settings.getFogFar();
	}

	/** The sky, dawn and night fogs are drawn over smooth shading and shadows. */
	public static void forceSmoothShadowAndShading() {
		Client.smoothShading = true;
		Client.smoothShadow = true;
	}

	// --- menu action members ---
	/** The fog colour the player picked for the custom fog setting. */
	public static int customFogColour = 0xC8C0A8;
}
