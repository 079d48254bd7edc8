/*
 * Persisted analytics counters and timestamps; a sessionBeginGameTime of 0 marks that no session
 * is open, which the session tracker relies on.
 */
package com.cm.gfarm.analytics.v2;

import lorvario.util.lang.AbstractPrefs;

public class ZooAnalytics2Preferences extends AbstractPrefs {
	
	/**
	 * global incrementing counter
	 */
	public int sessionIndex;
	
	public float sessionBeginGameTime;
	
	public float sessionLastActiveGameTime;
	
	public int eventSequenceNumber;
	
	public int storedEventCount;
	
	public float timeSinceFlush;
	
}
