/*
 * Provides a single cache file location in the user's home directory, wrapped in a CacheFile with
 * fixed settings.
 */
package com.seltera.client;

import java.nio.file.Paths;

public enum CacheLocation
{
    USER_HOME(new CacheFile(Paths.get(System.getProperty("user.home"), "jagex_cll_oldschool_LIVE.dat"), 4096, 4096, false));

    private final CacheFile storage;

    CacheLocation(CacheFile storage)
    {
        this.storage = storage;
    }

    public CacheFile getStorage()
    {
        return this.storage;
    }
}
