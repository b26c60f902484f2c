/*
 * Immutable copy of the registry state. The constructor copies the texture map into an
 * unmodifiable map and clones both binding arrays. The copy methods return fresh mutable copies,
 * so TextureRegistry can build the next snapshot without touching this one.
 */
package com.seltera.client.textures;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class TextureSnapshot {
    private final long version;
    private final Map<Integer, Texture> texturesById;
    private final TextureBinding[] spriteBindings;
    private final TextureBinding[] overrideBindings;

    TextureSnapshot(long version, Map<Integer, Texture> texturesById,
            TextureBinding[] spriteBindings, TextureBinding[] overrideBindings) {
        this.version = version;
        this.texturesById = Collections.unmodifiableMap(new HashMap<Integer, Texture>(texturesById));
        // The clones are shallow, so binding objects are shared between snapshots.
        this.spriteBindings = spriteBindings.clone();
        this.overrideBindings = overrideBindings.clone();
    }

    public long getVersion() {
        return version;
    }

    public Texture getTexture(int textureId) {
        return texturesById.get(Integer.valueOf(textureId));
    }

    /**
     * Ids come back sorted ascending, whatever the map's iteration order.
     */
    public int[] getTextureIds() {
        int[] ids = new int[texturesById.size()];
        int next = 0;
        for (Integer id : texturesById.keySet()) {
            ids[next++] = id.intValue();
        }
        Arrays.sort(ids);
        return ids;
    }

    Map<Integer, Texture> copyTextures() {
        return new HashMap<Integer, Texture>(texturesById);
    }

    TextureBinding[] copySpriteBindings() {
        return spriteBindings.clone();
    }

    TextureBinding[] copyOverrideBindings() {
        return overrideBindings.clone();
    }
}
