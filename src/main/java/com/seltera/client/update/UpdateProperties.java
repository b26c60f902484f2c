/*
 * Holds fixed version numbers, sizes and an identifier for an update. It exposes them only through
 * toString.
 */
package com.seltera.client.update;

public class UpdateProperties
{
	private final int clientVersion, cacheVersion, spriteVersion;
	private final long mainCacheSize, spritesSize;
	private final String uid;

	/**
	 * Arguments come in a different order from the field declarations: client version, both sizes,
	 * then cache version, sprite version and uid.
	 */
	public UpdateProperties(int clientVersion, long mainCacheSize, long spritesSize, int cacheVersion,
			int spriteVersion, String uid)
	{
		this.clientVersion = clientVersion;
		this.mainCacheSize = mainCacheSize;
		this.spritesSize = spritesSize;
		this.cacheVersion = cacheVersion;
		this.spriteVersion = spriteVersion;
		this.uid = uid;
	}

	@Override
	public String toString()
	{
		return "UpdateProperties{" +
				"clientVersion=" + clientVersion +
				", mainCacheSize=" + mainCacheSize +
				", spritesSize=" + spritesSize +
				", cacheVersion=" + cacheVersion +
				", spriteVersion=" + spriteVersion +
				", uid='" + uid + '\'' +
				'}';
	}
}
