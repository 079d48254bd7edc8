/*
 * Tuning values for saved game sync: state time tolerance, conflict retry cap, load delay.
 */
package com.cm.gfarm.google.savedgames;

import lorvario.util.lang.AbstractEntity;

public class GoogleSavedGamesInfo extends AbstractEntity {

	public long equalZooStateTimeMaxDiff = 30L;

	public int maxConflictResolveAttempts = 10;

	public float loadServerStateZooDelay = 0.5f;
	
}
