/*
 * Fits the fixed game area into the client window by uniform scaling, centred with equal margins,
 * and converts window coordinates back to game coordinates. In fixed mode the mapping is 1:1 at
 * the origin.
 */
package com.seltera.client.background;

import com.seltera.client.Client;

public final class ViewportScale {
	
	public static final int fixedWidth = Client.FIXED_CLIENT_WIDTH;
	public static final int fixedHeight = Client.FIXED_CLIENT_HEIGHT;

	public final int offsetX;
	public final int offsetY;
	public final int scaledWidth;
	public final int scaledHeight;

	private ViewportScale(int offsetX, int offsetY, int scaledWidth, int scaledHeight) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.scaledWidth = scaledWidth;
		this.scaledHeight = scaledHeight;
	}

	public static ViewportScale forCurrentScreen() {
		return Client.isFixedScreen()
				? forFixedSize()
				: forClientSize(Client.getClientWidth(), Client.getClientHeight());
	}

	public static ViewportScale forFixedSize() {
		return new ViewportScale(0, 0, fixedWidth, fixedHeight);
	}

	public static ViewportScale forClientSize(int clientWidth, int clientHeight) {
		// Non-positive sizes fall back to that unscaled mapping.
		if (clientWidth <= 0 || clientHeight <= 0 || fixedWidth <= 0 || fixedHeight <= 0) {
			return forFixedSize();
		}

		// The smaller ratio makes the whole area fit; e.g. fixed 800×600 in a 1000×1000 window
		// gives scale 1.25, size 1000×750, and offsets 0 and 125.
		double scale = Math.min((double) clientWidth / fixedWidth, (double) clientHeight / fixedHeight);
		int scaledWidth = Math.max(1, (int) Math.floor(fixedWidth * scale));
		int scaledHeight = Math.max(1, (int) Math.floor(fixedHeight * scale));
		int offsetX = (clientWidth - scaledWidth) / 2;
		int offsetY = (clientHeight - scaledHeight) / 2;
		return new ViewportScale(offsetX, offsetY, scaledWidth, scaledHeight);
	}

	public int toGameX(int viewportX) {
		// In that example toGameX(500) is 400; floorDiv rounds down, so points in the margins map
		// below 0, e.g. toGameY(124) is -1, not 0.
		return Math.floorDiv((viewportX - offsetX) * fixedWidth, scaledWidth);
	}

	public int toGameY(int viewportY) {
		return Math.floorDiv((viewportY - offsetY) * fixedHeight, scaledHeight);
	}
}
