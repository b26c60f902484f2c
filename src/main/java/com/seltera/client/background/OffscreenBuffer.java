/*
 * beginFrame returns a Graphics2D on a reused RGB image cleared to black; endFrame disposes that
 * Graphics2D and copies the image onto the target at 0,0.
 */
package com.seltera.client.background;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public final class OffscreenBuffer {

	private BufferedImage image;

	public Graphics2D beginFrame(int width, int height) {
		int safeWidth = Math.max(1, width);
		int safeHeight = Math.max(1, height);
		// A new image is made only on first use or when the size changes; sizes below 1 become 1.
		if (image == null || image.getWidth() != safeWidth || image.getHeight() != safeHeight) {
			image = new BufferedImage(safeWidth, safeHeight, BufferedImage.TYPE_INT_RGB);
		}
		Graphics2D g = image.createGraphics();
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, safeWidth, safeHeight);
		return g;
	}

	public void endFrame(Graphics2D g, Graphics target) {
		g.dispose();
		if (target != null && image != null) {
			target.drawImage(image, 0, 0, null);
		}
	}
}
