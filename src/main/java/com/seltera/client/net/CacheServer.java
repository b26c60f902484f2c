package com.seltera.client.net;

import com.seltera.client.ClientConstants;
import com.seltera.client.Config;

/**
 * Files the client fetches from the CDN. A cdnHost that names its scheme (http://127.0.0.1:8080)
 * is used as it is; a bare host is reached over https.
 */
public enum CacheServer {

	SPAWNPVP_CACHE("/cache/" + ClientConstants.getCacheName() + ".zip");

	private final String path;

	CacheServer(String path) {
		this.path = path;
	}

	public String getUrl() {
		return getBaseUrl() + path;
	}

	public static String getBaseUrl() {
		return Config.cdnHost.contains("://") ? Config.cdnHost : "https://" + Config.cdnHost;
	}

	public static String getWorldMapUrl() {
		return getBaseUrl() + "/worldmap/worldmap.atlas";
	}
}
