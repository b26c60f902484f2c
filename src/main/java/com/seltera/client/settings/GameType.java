package com.seltera.client.settings;

/**
 * Which server the client plays on; LOCAL also keeps the console output where it is.
 */
public enum GameType {
	LIVE, BETA, LOCAL
}
