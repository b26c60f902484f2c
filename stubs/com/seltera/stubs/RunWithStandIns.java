package com.seltera.stubs;

import com.seltera.client.Client;
import com.seltera.client.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * Starts the stand-ins on this machine and then the client pointed at them. Arguments: [cache
 * folder], default a new empty one, so the client downloads its cache from the CDN stand-in.
 */
public final class RunWithStandIns {

	public static void main(String[] args) throws Exception {
		File built = Files.createTempDirectory("spawnpvp-built").toFile();
		new CacheBuilder().write(built);
		CdnStandIn cdn = new CdnStandIn(built, Files.createTempDirectory("spawnpvp-cdn").toFile(), 0);
		Config.cdnHost = cdn.cdnHost();
		GameServerStandIn game = new GameServerStandIn(0);
		game.start();
		Config.liveGameHost = "127.0.0.1";
		Config.PORT = game.port();
		System.setProperty("spawnpvp.cache", args.length > 0 ? args[0] : Files.createTempDirectory("spawnpvp-cache").toString());
		Client.main(args);
	}
}
