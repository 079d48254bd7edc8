package com.cm.gfarm.google.savedgames;

/**
 * Ways of continuing after a saved game conflict between
 * the local and the server states.
 */
public enum GoogleSavedGameSelection {
	
	/**
	 * Keep the local version of the game.
	 */
	continueWithLocal,
	/**
	 * Keep the server version of the game.
	 */
	continueWithServer, 

	/**
	 * Resolve using the snapshot obtained while updating the server state.
	 */
	resolveWithSnapshot,

	/**
	 * Resolve using the conflicting snapshot.
	 */
	resolveWithConflictingSnapshot;
}
