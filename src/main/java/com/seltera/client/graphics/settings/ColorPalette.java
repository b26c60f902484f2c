package com.seltera.client.graphics.settings;

import com.seltera.client.textures.Texture;
import com.seltera.client.textures.TextureSnapshot;

import java.util.HashMap;
import java.util.Map;

/**
 * The GL renderer's texture array layout: layer 0 is plain white, and each texture the array can
 * take (128x128, in id order) gets the next layer while layers remain.
 */
public final class ColorPalette {

	private final Map<Integer, Integer> layers = new HashMap<>();

	private ColorPalette() {
	}

	/** textures may be null: then only the white layer exists. */
	public static ColorPalette create(TextureSnapshot textures, int maxLayers) {
		ColorPalette palette = new ColorPalette();
		if (textures != null) {
			for (int id : textures.getTextureIds()) {
				if (palette.layerCount() < maxLayers && isUploadable(textures.getTexture(id))) {
					palette.layers.put(id, palette.layerCount());
				}
			}
		}
		return palette;
	}

	/** Every array layer is 128x128 with its mip chain down to 1x1. */
	public static boolean isUploadable(Texture texture) {
		return texture != null && texture.getMipCount() > 0 && texture.getWidth() == 128;
	}

	public int layerCount() {
		return 1 + layers.size();
	}

	public int textureCount() {
		return layers.size();
	}

	/** The texture's layer; 0 (untextured) for a texture without one. */
	public int layerOf(int textureId) {
		Integer layer = layers.get(textureId);
		return layer == null ? 0 : layer;
	}
}
