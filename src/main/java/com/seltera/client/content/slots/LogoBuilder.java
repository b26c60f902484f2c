/*
 * Builds a 3D logo model in code. ShapeBuilder collects vertices and triangles in parallel lists,
 * and tags each triangle with the current group. createLogo adds boxes and flat quads, turns
 * bitmap glyphs and an optional image file into runs of pixel quads, and copies the lists into a
 * ModelData. createLogoFrame builds a new model per call, turns it by quarter turns and lights it.
 * Every colour is packed to 16-bit HSL by packRgbToHsl.
 */
package com.seltera.client.content.slots;

import com.seltera.client.ModelData;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public final class LogoBuilder {
	private LogoBuilder() {
	}

	/**
	 * Packed once at class load; these hold HSL values, not RGB.
	 */
	private static final int darkColor = packRgbToHsl(0x0B1210);
	private static final int brightColor = packRgbToHsl(0x1CE783);
	private static final int shadowColor = packRgbToHsl(0x0C6B45);
	private static final int redColor = packRgbToHsl(0xF0C14A);
	private static final int greenColor = packRgbToHsl(0x07160F);
	private static final int blueColor = packRgbToHsl(0xD23A4A);
	private static final int highlightColor = packRgbToHsl(0xE8FFF4);

	/**
	 * Glyph bitmaps, each 8 columns by 10 rows, where '#' marks a lit pixel and any other
	 * character is blank.
	 */
	private static final String[] logoGlyph1 = new String[] {
		".######.", "##....##", "##......", "##......", "##..####", "##....##", "##....##", "##....##", ".######.", "........"
	};
	private static final String[] logoGlyph2 = new String[] {
		"..####..", ".##..##.", "##....##", "##....##", "########", "##....##", "##....##", "##....##", "##....##", "........"
	};
	private static final String[] logoGlyph3 = new String[] {
		"##....##", "##....##", "###..###", "#.#..#.#", "#..##..#", "#...#..#", "##....##", "##....##", "##....##", "##....##"
	};
	private static final String[] logoGlyph4 = new String[] {
		"######..", "##...##.", "##....##", "##....##", "##....##", "##....##", "##....##", "##...##.", "######..", "........"
	};
	private static final String[] logoGlyph5 = new String[] {
		".######.", "##....##", "##....##", "##....##", "##....##", "##....##", "##....##", "##....##", ".######.", "........"
	};

	/**
	 * spinSteps of zero or less leaves the model unturned, because the loop test fails at once.
	 */
	public static ModelData createLogoFrame(int spinSteps) {
		ModelData model = createLogo();
		int steps = spinSteps;
		while (steps-- > 0) {
			model.rotate90();
		}
		model.light(78, 980, -50, -30, -50, true);
		return model;
	}

	public static ModelData createLogo() {
		ShapeBuilder shapes = new ShapeBuilder();
		shapes.setGroup(0);
		shapes.addBox(-70, -10, -40, 70, 0, 44, darkColor);
		// The box's minY faces are skipped here and the next box's maxY faces are skipped too, so
		// no faces are made on the plane y = -146 that the two boxes share.
		shapes.addBoxWithFlags(-58, -146, -34, 58, -8, 40, darkColor, false, true);
		shapes.addBoxWithFlags(-64, -156, -40, 64, -146, 48, brightColor, true, false);
		shapes.addBox(60, -110, 8, 68, -20, 16, darkColor);
		shapes.addBox(62, -128, 6, 78, -110, 20, redColor);
		shapes.addBox(-66, -12, -20, -50, 0, -6, darkColor);
		shapes.addBox(50, -12, -20, 66, 0, -6, darkColor);
		shapes.addBox(-66, -12, 16, -50, 0, 30, darkColor);
		shapes.addBox(50, -12, 16, 66, 0, 30, darkColor);

		shapes.setGroup(1);
		// Flat quads at a fixed z; the z value (45 to 56) sets which layer sits over which.
		shapes.addFace(-58, -152, 58, -148, 49, darkColor);
		shapes.addFace(-62, -146, 62, -18, 45, shadowColor);

		shapes.setGroup(2);
		shapes.addFace(-54, -138, 54, -28, 48, darkColor);

		int eyeY = -124;
		int eyeZ = -42;
		int[] eyeXs = new int[] {
			-48, -14, 20
		};
		// One pass per x offset. Three quads at z 52, 54 and 56 stack in groups 3, 4 and 5; the
		// last is a 6 by 6 square set 8 units in from the quad below.
		for (int i = 0; i < eyeXs.length; i++) {
			int eyeX = eyeXs[i];
			shapes.setGroup(3);
			shapes.addFace(eyeX - 3, eyeY - 4, eyeX + 25, eyeZ + 4, 52, brightColor);
			shapes.setGroup(4);
			shapes.addFace(eyeX, eyeY, eyeX + 22, eyeZ, 54, greenColor);
			shapes.setGroup(5);
			shapes.addFace(eyeX + 8, eyeY + 8, eyeX + 14, eyeY + 14, 56, highlightColor);
		}

		shapes.setGroup(5);
		shapes.addFace(-40, -34, 40, -24, 53, redColor);
		shapes.setGroup(6);
		shapes.addFace(-36, -30, 36, -26, 56, darkColor);

		shapes.setGroup(3);
		shapes.addFace(-46, -160, -38, -154, 52, blueColor);
		shapes.addFace(-8, -162, 0, -154, 52, redColor);
		shapes.addFace(30, -160, 38, -154, 52, brightColor);

		shapes.setGroup(7);
		addLogoText(shapes);

		// Each list becomes an array of the same length, so the face arrays share faceCount as
		// their length and vertex indices stay valid.
		ModelData model = ModelData.create();
		model.vertexCount = shapes.vertexX.size();
		model.verticesX = shapes.toIntArray(shapes.vertexX);
		model.verticesY = shapes.toIntArray(shapes.vertexY);
		model.verticesZ = shapes.toIntArray(shapes.vertexZ);
		model.vertexLabels = new int[model.vertexCount];
		model.faceCount = shapes.faceVertexA.size();
		model.faceIndicesA = shapes.toIntArray(shapes.faceVertexA);
		model.faceIndicesB = shapes.toIntArray(shapes.faceVertexB);
		model.faceIndicesC = shapes.toIntArray(shapes.faceVertexC);
		model.faceColours = shapes.toIntArray(shapes.faceColor);
		model.faceGroups = shapes.toIntArray(shapes.faceGroup);
		model.faceTypes = onesArray(model.faceCount);
		model.defaultMaterial = 10;
		return model;
	}

	private static int[] onesArray(int length) {
		int[] values = new int[length];
		for (int i = 0; i < length; i++)
			values[i] = 1;
		return values;
	}

	/**
	 * Text is always added, at 4 units per pixel, spanning y -225 to -185. The image is added only
	 * if it loads, with its bottom at -185 - 10*4 - 6 = -231.
	 */
	private static void addLogoText(ShapeBuilder shapes) {
		BufferedImage logoImage = loadLogoImage();
		int textBaseY = -185;
		addImagePixels(shapes, renderLogoText(), 4, textBaseY);
		if (logoImage == null)
			return;
		int imageBaseY = textBaseY - logoGlyph3.length * 4 - 6;
		// Keeps the top 84% of the image and scales it to 18 wide, with the height kept in
		// proportion. For a 200x100 image the crop is 84 rows, so the height is round(18*84/200) =
		// 8, and never less than 1.
		BufferedImage croppedLogo = scaleCropImage(logoImage, 0.0D, 0.84D, 18,
				Math.max(1, (int) Math.round(18 * ((double) (int) Math.round(logoImage.getHeight() * 0.84D) / (double) logoImage.getWidth()))));
		if (croppedLogo != null)
			addImagePixels(shapes, croppedLogo, 3, imageBaseY);
	}

	/**
	 * Six glyphs, the third used twice, with one blank column between them: the width is 6*8 + 5 =
	 * 53 and the height is 10.
	 */
	static BufferedImage renderLogoText() {
		String[][] glyphs = new String[][] {
			logoGlyph1, logoGlyph2, logoGlyph3, logoGlyph4, logoGlyph5, logoGlyph3
		};
		int glyphHeight = logoGlyph3.length;
		int glyphWidth = logoGlyph3[0].length();
		int glyphGap = 1;
		int imageWidth = glyphs.length * glyphWidth + (glyphs.length - 1) * glyphGap;
		BufferedImage image = new BufferedImage(imageWidth, glyphHeight, BufferedImage.TYPE_INT_ARGB);
		for (int glyphIndex = 0; glyphIndex < glyphs.length; glyphIndex++) {
			int startX = glyphIndex * (glyphWidth + glyphGap);
			String[] rows = glyphs[glyphIndex];
			for (int y = 0; y < glyphHeight; y++) {
				String row = rows[y];
				int maxX = Math.min(glyphWidth, row.length());
				for (int x = 0; x < maxX; x++) {
					if (row.charAt(x) != '#')
						continue;
					image.setRGB(startX + x, y, 0xFF1CE783);
					// Thicken strokes one pixel to the right.
					if (x + 1 < glyphWidth && row.charAt(x + 1) == '.')
						image.setRGB(startX + x + 1, y, 0xFF1CE783);
				}
			}
		}
		return image;
	}

	/**
	 * Each pixel becomes a pixelSize square. Row 0 starts at baseY - height*pixelSize and the last
	 * row ends at baseY. Columns are mirrored about x = 0: with width 53 and size 4, centerX is
	 * 106, column 0 spans 102..106 and column 52 spans -106..-102.
	 */
	private static void addImagePixels(ShapeBuilder shapes, BufferedImage image, int pixelSize, int baseY) {
		int width = image.getWidth();
		int height = image.getHeight();
		int centerX = width * pixelSize / 2;
		int[] row = new int[width];
		for (int y = 0; y < height; y++) {
			int topY = baseY - (height - y) * pixelSize;
			int bottomY = topY + pixelSize;
			for (int x = 0; x < width; x++)
				row[x] = quantizeArgb(image.getRGB(x, y));
			// Merge runs of equal colour into a single face.
			for (int x = 0; x < width;) {
				int fillColor = row[x];
				// Negative means quantizeArgb dropped the pixel; no face is made for it.
				if (fillColor < 0) {
					x++;
					continue;
				}
				int runStart = x;
				while (x < width && row[x] == fillColor)
					x++;
				// x is now the run's exclusive end, so after mirroring startX is the smaller
				// coordinate; one quad covers the whole run.
				int startX = centerX - x * pixelSize;
				int endX = centerX - runStart * pixelSize;
				shapes.addFace(startX, topY, endX, bottomY, 52, fillColor);
			}
		}
	}

	/**
	 * Returns -1 for pixels with alpha below 40, pixels with all channels below 28, and pixels
	 * with red and blue above 200 but green below 80. packRgbToHsl never returns a negative value,
	 * so -1 cannot clash with a colour. Quantizing also lets slightly different RGB values merge
	 * into one run.
	 */
	private static int quantizeArgb(int argb) {
		int alpha = argb >>> 24 & 0xFF;
		int red = argb >> 16 & 0xFF;
		int green = argb >> 8 & 0xFF;
		int blue = argb & 0xFF;
		if (alpha < 40)
			return -1;
		if (red < 28 && green < 28 && blue < 28)
			return -1;
		if (red > 200 && green < 80 && blue > 200)
			return -1;
		return packRgbToHsl(argb & 0xFFFFFF);
	}

	/**
	 * Tries the classpath first, then two relative file paths. It returns null if none exists, if
	 * reading fails, or if ImageIO cannot decode the file. The stream is closed in every case.
	 */
	private static BufferedImage loadLogoImage() {
		InputStream stream = null;
		try {
			stream = LogoBuilder.class.getResourceAsStream("/gamdom-logo.png");
			if (stream == null) {
				File logoFile = new File("client/src/main/resources/gamdom-logo.png");
				if (!logoFile.exists())
					logoFile = new File("src/main/resources/gamdom-logo.png");
				if (logoFile.exists())
					stream = new FileInputStream(logoFile);
			}
			if (stream == null)
				return null;
			return ImageIO.read(stream);
		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		} finally {
			if (stream != null)
				try {
					stream.close();
				} catch (Exception ignored) {
				}
		}
	}

	/**
	 * The percentages are fractions of the height. The clamps keep at least one row (top in
	 * 0..h-1, bottom in top+1..h); for h = 100 with 0.0 and 0.84 the crop is rows 0 to 83.
	 */
	private static BufferedImage scaleCropImage(BufferedImage image, double topPercent, double bottomPercent, int targetWidth, int targetHeight) {
		if (image == null || targetWidth < 1 || targetHeight < 1)
			return null;
		int imageHeight = image.getHeight();
		int topY = clamp((int) Math.round(imageHeight * topPercent), 0, imageHeight - 1);
		int bottomY = clamp((int) Math.round(imageHeight * bottomPercent), topY + 1, imageHeight);
		BufferedImage cropped = image.getSubimage(0, topY, image.getWidth(), bottomY - topY);
		BufferedImage scaled = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = scaled.createGraphics();
		graphics.drawImage(cropped.getScaledInstance(targetWidth, targetHeight, java.awt.Image.SCALE_SMOOTH), 0, 0, null);
		graphics.dispose();
		return scaled;
	}

	/**
	 * Usual RGB-to-HSL math, then hue is scaled to 0..63, saturation to 0..7 and lightness to
	 * 0..127, packed as hue<<10 | sat<<7 | light. Example: 0xFF0000 gives lightness 0.5, so
	 * round(63.5) = 64, saturation 1, so 7, and hue 0, giving 7<<7 + 64 = 960.
	 */
	static int packRgbToHsl(int rgb) {
		double red = (rgb >> 16 & 0xFF) / 255D;
		double green = (rgb >> 8 & 0xFF) / 255D;
		double blue = (rgb & 0xFF) / 255D;
		double max = Math.max(red, Math.max(green, blue));
		double min = Math.min(red, Math.min(green, blue));
		double hue = 0.0D;
		double saturation = 0.0D;
		double lightness = (max + min) / 2.0D;
		if (max != min) {
			double delta = max - min;
			saturation = lightness > 0.5D ? delta / (2.0D - max - min) : delta / (max + min);
			if (max == red)
				hue = (green - blue) / delta + (green < blue ? 6 : 0);
			else if (max == green)
				hue = (blue - red) / delta + 2.0D;
			else
				hue = (red - green) / delta + 4.0D;
			hue /= 6.0D;
		}
		int hue6 = clamp((int) Math.round(hue * 63.0D), 0, 63);
		int saturation3 = clamp((int) Math.round(saturation * 7.0D), 0, 7);
		int lightness7 = clamp((int) Math.round(lightness * 127.0D), 0, 127);
		return hue6 << 10 | saturation3 << 7 | lightness7;
	}

	private static int clamp(int value, int min, int max) {
		if (value < min)
			return min;
		if (value > max)
			return max;
		return value;
	}

	/**
	 * Vertex lists share one index per vertex, and all five face lists grow together, one entry
	 * per triangle. No vertices are shared, because every shape adds fresh corners; each face
	 * takes whatever group was set last.
	 */
	private static final class ShapeBuilder {
		private final List<Integer> vertexX = new ArrayList<>();
		private final List<Integer> vertexY = new ArrayList<>();
		private final List<Integer> vertexZ = new ArrayList<>();
		private final List<Integer> faceVertexA = new ArrayList<>();
		private final List<Integer> faceVertexB = new ArrayList<>();
		private final List<Integer> faceVertexC = new ArrayList<>();
		private final List<Integer> faceColor = new ArrayList<>();
		private final List<Integer> faceGroup = new ArrayList<>();
		private int currentGroup;

		private void setGroup(int group) {
			currentGroup = group;
		}

		/**
		 * A quad at constant z, split along the v2-v4 diagonal into two triangles: 4 vertices, 2
		 * faces.
		 */
		private void addFace(int startX, int startY, int endX, int endY, int z, int color) {
			int v1 = addVertex(startX, startY, z);
			int v2 = addVertex(endX, startY, z);
			int v3 = addVertex(endX, endY, z);
			int v4 = addVertex(startX, endY, z);
			addColoredFace(v1, v2, v4, color);
			addColoredFace(v2, v3, v4, color);
		}

		private void addBox(int startX, int startY, int startZ, int endX, int endY, int endZ, int color) {
			addBoxWithFlags(startX, startY, startZ, endX, endY, endZ, color, true, true);
		}

		/**
		 * Min/max make corner order free. Makes 8 corners and up to 12 triangles: pairs on maxZ,
		 * minZ, minX and maxX always, minY only if drawFront, maxY only if drawBack.
		 */
		private void addBoxWithFlags(int startX, int startY, int startZ, int endX, int endY, int endZ, int color, boolean drawFront, boolean drawBack) {
			int minX = Math.min(startX, endX);
			int maxX = Math.max(startX, endX);
			int minY = Math.min(startY, endY);
			int maxY = Math.max(startY, endY);
			int minZ = Math.min(startZ, endZ);
			int maxZ = Math.max(startZ, endZ);
			int v1 = addVertex(minX, minY, minZ);
			int v2 = addVertex(maxX, minY, minZ);
			int v3 = addVertex(maxX, maxY, minZ);
			int v4 = addVertex(minX, maxY, minZ);
			int v5 = addVertex(minX, minY, maxZ);
			int v6 = addVertex(maxX, minY, maxZ);
			int v7 = addVertex(maxX, maxY, maxZ);
			int v8 = addVertex(minX, maxY, maxZ);
			addColoredFace(v5, v6, v8, color);
			addColoredFace(v6, v7, v8, color);
			addColoredFace(v2, v1, v3, color);
			addColoredFace(v1, v4, v3, color);
			if (drawFront) {
				addColoredFace(v1, v2, v5, color);
				addColoredFace(v2, v6, v5, color);
			}
			if (drawBack) {
				addColoredFace(v4, v8, v3, color);
				addColoredFace(v3, v8, v7, color);
			}
			addColoredFace(v1, v5, v4, color);
			addColoredFace(v5, v8, v4, color);
			addColoredFace(v6, v2, v7, color);
			addColoredFace(v2, v3, v7, color);
		}

		/**
		 * Returns the new vertex's index, which the face lists store.
		 */
		private int addVertex(int x, int y, int z) {
			vertexX.add(Integer.valueOf(x));
			vertexY.add(Integer.valueOf(y));
			vertexZ.add(Integer.valueOf(z));
			return vertexX.size() - 1;
		}

		private void addColoredFace(int a, int b, int c, int color) {
			faceVertexA.add(Integer.valueOf(a));
			faceVertexB.add(Integer.valueOf(b));
			faceVertexC.add(Integer.valueOf(c));
			faceColor.add(Integer.valueOf(color));
			faceGroup.add(Integer.valueOf(currentGroup));
		}

		private int[] toIntArray(List<Integer> values) {
			int[] array = new int[values.size()];
			for (int i = 0; i < values.size(); i++)
				array[i] = values.get(i).intValue();
			return array;
		}
	}
}
