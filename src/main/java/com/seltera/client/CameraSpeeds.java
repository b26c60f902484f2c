package com.seltera.client;

/**
 * The camera rotation speeds the settings offer; Client.cameraSpeed keeps the chosen one's name.
 */
public final class CameraSpeeds {

	public enum Speed {
		SUPER_SLOW(4), SLOW(8), MEDIUM(16), FAST(24), VERY_FAST(32);

		/** The camera's turn per game tick (2048 to a turn) while an arrow key is held. */
		public final int turnPerTick;

		Speed(int turnPerTick) {
			this.turnPerTick = turnPerTick;
		}
	}

	private CameraSpeeds() {
	}
}
