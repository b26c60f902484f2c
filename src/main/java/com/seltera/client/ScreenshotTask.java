package com.seltera.client;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

/**
 * Saves what the game screen shows as a PNG in a folder of the cache folder, named by the given
 * prefix and the time.
 */
public final class ScreenshotTask implements Runnable {

	private final String prefix;
	private final String folder;
	private final BufferedImage image;

	/** Copies the screen at once, so the picture is of the moment it was asked for. */
	public ScreenshotTask(String prefix, String folder) {
		this.prefix = prefix;
		this.folder = folder;
		PixelBuffer screen = Client.instance.fullGameScreen;
		image = new BufferedImage(screen.width, screen.height, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, screen.width, screen.height, screen.pixels, 0, screen.width);
	}

	@Override
	public void run() {
		File dir = new File(ClientConstants.getCacheDir(), folder);
		File file = new File(dir, prefix + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".png");
		try {
			dir.mkdirs();
			ImageIO.write(image, "png", file);
			Client.instance.sendMessage("Screenshot saved as " + file.getName() + ".");
		} catch (IOException e) {
			Client.instance.sendMessage("Unable to save the screenshot.");
		}
	}
}
