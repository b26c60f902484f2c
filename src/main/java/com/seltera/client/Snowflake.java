/*
 * Animates a field of falling snow particles held in one static array. initSnowflakes fills the
 * array with flakes above the top edge, updateSnowflakes moves, flags and fades each flake once
 * per call, and drawSnowflakes paints the visible ones at a screen offset. A flake that falls past
 * the bottom is respawned by reset, so the array keeps its length until initSnowflakes runs again.
 * updateSnowflakes needs initSnowflakes to have run first, while drawSnowflakes skips drawing when
 * the array is still null.
 */
package com.seltera.client;

public class Snowflake {

	private boolean drifting;
	private boolean flagged;
	private boolean falling;
	private int x;
	private int y;
	private int frames;
	private int size;
	private int alpha;
	private int bottomMargin;
	private static Snowflake[] snowflakes;
	/**
	 * Starts from Client.snowParticles; initSnowflakes sets it true, and updateSnowflakes sets it
	 * false once every flake counts as off screen.
	 */
	private static boolean snowing = Client.snowParticles;

	/**
	 * Each flake built here gets an alpha of 100 to 200, because randomInt includes its bound.
	 */
	private Snowflake(int x, int y, int size) {
		this(x, y);
		this.size = size;
		this.alpha = 100 + randomInt(100);
	}

	/**
	 * Flakes built only by this constructor keep size and alpha at 0 until reset gives them
	 * values; their bottom margin is 250 to 600 frames, against 250 to 500 in reset.
	 */
	private Snowflake(int x, int y) {
		this.x = x;
		this.y = y;
		this.falling = true;
		this.bottomMargin = 250 + randomInt(350);
	}

	private void draw(int gameX, int gameY) {
	    // Subtracts half the size so that x and y are the circle's center; with size 5, size / 2
	    // is 2.
	    Camera.fillCircleAlpha(x + gameX - size / 2, y + gameY - size / 2, size, 0xFFFFFF, alpha);
	}

	/**
	 * Respawns the flake just above the top edge at a random column across the current screen
	 * width, and clears its flags so it falls and fades anew.
	 */
	private void reset() {
		this.x = randomInt(Client.isFixedScreen() ? Client.FIXED_CLIENT_WIDTH: Client.getGameScreenWidth());
		this.y = -10;
		this.frames = 0;
		this.falling = true;
		this.drifting = false;
		this.bottomMargin = 250 + randomInt(250);
		this.size = 4 + randomInt(2);
		this.alpha = 100 + randomInt(100);
	}


	/**
	 * Returns a value from 0 to n inclusive: Math.random() is below 1, so with n = 2 the product
	 * is below 3 and truncates to 0, 1 or 2.
	 */
	private static int randomInt(int n) {
			return (int) (Math.random() * (n + 1));
	}
	private void shiftX(int r) {
		this.x += r;
	}
	private void shiftY(int i) {
		this.y += i;
	}
	private int getX() {
		return this.x;
	}
	private int getY() {
		return this.y;
	}
	private int getFrames() {
		return this.frames;
	}
	private void resetFrames() {
		this.frames = 0;
	}
	private void advanceFrame() {
		this.frames++;
	}
	private int getSize() {
		return this.size;
	}
	private boolean isFalling() {
		return this.falling;
	}
	/**
	 * Clamps alpha to the range 0 to 256, so repeated steps of -4 stop at 0.
	 */
	private void adjustAlpha(int i) {
		alpha += i;
		if (alpha < 0) {
			alpha = 0;
		}

		if (alpha > 256) {
			alpha = 256;
		}
	}
	private int getAlpha() {
		return this.alpha;
	}

	private boolean isInvisible() {
		return this.alpha == 0 && !this.falling;
	}

	private int getBottomMargin() {
		return this.bottomMargin;
	}

	private boolean isFlagged() {
		return this.flagged;
	}

	private void setFlagged(boolean b) {
		this.flagged = b;
	}

	private boolean isHovered() {
		// Moves x and y up and left by size * 2 - size / 2 before the Client.inCircle test, which
		// is 6 pixels for size 4.
		if (Client.inCircle(x - ((size * 2) - size / 2), y - ((size * 2) - size / 2), Client.instance.mouseX, Client.instance.mouseY, this.size))
			return true;
		return false;
	}

	private boolean isDrifting() {
		return drifting;
	}

	private void setDrifting(boolean b) {
		this.drifting = b;
	}

	public static void initSnowflakes() {

		// Creates 30 to 50 flakes, each above the top edge, with y growing by 5 per index so that
		// they enter the screen in a staggered stream.
		snowflakes = new Snowflake[30 + randomInt(20)];

		for (int i = 0; i < snowflakes.length; i++) {
			int x = randomInt(Client.isFixedScreen() ? Client.FIXED_CLIENT_WIDTH : Client.getGameScreenWidth());
			int y = 100 + randomInt(300) + i * 5; // Add increasing values to y value
			// Rolls of 0 to 24 out of 0 to 100 pick the two-argument constructor, which is about
			// one flake in four.
			if (randomInt(100) < 25) {
				snowflakes[i] = new Snowflake(x, -(11 + y));
			} else {
				int size = (4 + randomInt(2));
				snowflakes[i] = new Snowflake(x, -(size + y), size);
			}
		}
		snowing = true;
	}
	public static void updateSnowflakes() {
		int offScreen = 0;
		for (int i = 0; i < snowflakes.length; i++) {
			Snowflake f1 = snowflakes[i];
			if (f1.isInvisible()) {
				offScreen++;
				continue;
			}

			// Start removing particles
			if (!snowing) {
				int height = f1.getY() + f1.getSize();
				if (height < 0) {
					offScreen++;
					continue;
				} else {
					f1.setFlagged(true);
					f1.setDrifting(true);
				}
			}

			f1.advanceFrame();

			// Flag the particles inside the fixed region on the left
			if (!f1.isFlagged() && f1.getX() >= 15 && f1.getX() <= 70 && f1.getY() >= 100 && f1.getY() <= 300) {
				f1.setFlagged(true);
				f1.setDrifting(true);
			}

			// Set the particles drifting after hovered
			if (f1.isHovered()) {
				f1.setFlagged(true);
				f1.setDrifting(true);
			}

			// Fades the flake by 4 per update, so an alpha of 200 reaches 0 after 50 updates.
			if (f1.isFlagged() && (f1.getFrames() >= f1.getBottomMargin() && f1.getAlpha() > 0 || f1.isDrifting())) {
				f1.adjustAlpha(-4);
			}

			if (f1.isFalling()) {

				// Make the particle drift
				int m = f1.getFrames() > 30 ? randomInt(2) : 0;
				if (m > 0) {
					f1.resetFrames();
				}

				int n = randomInt(2);
				f1.shiftX(randomInt(100) >= 50 ? -m : m);
				f1.shiftY(n);

				int offset = f1.getSize();

				// A flake that passes the bottom edge by its own size respawns at the top.
				if (f1.getY() >= (Client.getGameScreenHeight() + offset)) {
					f1.reset();
				}
			}
		}
		// Stops the snow when every flake on this pass counted as off screen.
		if (offScreen == snowflakes.length) {
			snowing = false;
		}
	}
	public static void drawSnowflakes(int offX, int offY) {
		if (snowflakes != null) {
			for (int i = 0; i < snowflakes.length; i++) {
				Snowflake f1 = snowflakes[i];
				if (f1.isInvisible())
					continue;
				f1.draw(offX, offY);
			}
		}
	}
}
