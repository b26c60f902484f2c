package com.seltera.client.textures;

import com.seltera.client.Sprite;

/**
 * A sprite bound to a texture slot in a TextureSnapshot: the slot it was given at and the sprite.
 */
public final class TextureBinding {

	private final int slot;
	private final Sprite sprite;

	TextureBinding(int slot, Sprite sprite) {
		this.slot = slot;
		this.sprite = sprite;
	}
}
