/*
 * Publishes textures and sprite bindings as immutable snapshots. Writers are synchronized and
 * replace the volatile current snapshot with one whose version is one higher, so getCurrent needs
 * no lock and always returns one consistent set.
 */
package com.seltera.client.textures;

import com.seltera.client.Sprite;

import java.util.Collections;
import java.util.Map;

public final class TextureRegistry {
    private static volatile TextureSnapshot current = new TextureSnapshot(0L,
            Collections.<Integer, Texture>emptyMap(), new TextureBinding[0], new TextureBinding[0]);

    public static TextureSnapshot getCurrent() {
        return current;
    }

    /**
     * Adds or replaces the texture under its id and keeps the existing bindings; null is ignored
     * and leaves the version unchanged.
     */
    public static synchronized void register(Texture texture) {
        if (texture == null) {
            return;
        }
        TextureSnapshot old = current;
        Map<Integer, Texture> textures = old.copyTextures();
        textures.put(Integer.valueOf(texture.getTextureId()), texture);
        current = new TextureSnapshot(old.getVersion() + 1L, textures,
                old.copySpriteBindings(), old.copyOverrideBindings());
    }

    /**
     * Replaces both binding arrays and keeps every registered texture.
     */
    public static synchronized void update(Sprite[] sprites, Sprite[] overrides) {
        TextureSnapshot old = current;
        current = new TextureSnapshot(old.getVersion() + 1L, old.copyTextures(),
                toBindings(sprites), toBindings(overrides));
    }

    /**
     * Binding i wraps sprite i, null sprites leave null entries, and a null array gives no
     * bindings.
     */
    private static TextureBinding[] toBindings(Sprite[] textures) {
        if (textures == null) {
            return new TextureBinding[0];
        }
        TextureBinding[] bindings = new TextureBinding[textures.length];
        for (int i = 0; i < textures.length; i++) {
            if (textures[i] != null) {
                bindings[i] = new TextureBinding(i, textures[i]);
            }
        }
        return bindings;
    }
}
