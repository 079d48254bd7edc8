package com.cm.gfarm.google.savedgames;

public enum GoogleSavedGameOperation {
	/**
	 * Sync local and server states operation
	 */
	syncLocalAndServerStates,
	
	/**
	 * Update server state operation
	 */
	updateServerState;

}
