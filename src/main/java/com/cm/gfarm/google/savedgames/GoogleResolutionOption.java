package com.cm.gfarm.google.savedgames;

public enum GoogleResolutionOption {
	/**
	 * Use the local state value
	 */
	RESOLVE_LEFT, 
	/**
	 * Use the server state value
	 */
	RESOLVE_RIGHT,
	/**
	 * Ask player to resolve states conflict
	 */
	RESOLVE_PLAYER

}
