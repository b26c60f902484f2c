/*
 * Keeps one DefinitionArrays per ModelData instance, compared by identity, so equal but distinct
 * models get separate snapshots. getOrCreate and clear share the object's lock, while createFor
 * always builds a fresh, uncached one.
 */
package com.seltera.client.graphics.settings;

import com.seltera.client.ModelData;

import java.util.IdentityHashMap;
import java.util.Map;

public final class DefinitionCache {
    private final Map<ModelData, DefinitionArrays> cache = new IdentityHashMap<>();

    public synchronized DefinitionArrays getOrCreate(ModelData model) {
        DefinitionArrays arrays = cache.get(model);
        if (arrays == null && model != null) {
            arrays = DefinitionArrays.fromDefinition(model);
            cache.put(model, arrays);
        }
        return arrays;
    }

    public DefinitionArrays createFor(ModelData model) {
        return DefinitionArrays.fromDefinition(model);
    }

    public synchronized void clear() {
        cache.clear();
    }
}
