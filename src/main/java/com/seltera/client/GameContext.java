package com.seltera.client;

/**
 * Where a built interface is shown; the builders only use the game screen.
 */
public enum GameContext {
	GAMESCREEN
}
