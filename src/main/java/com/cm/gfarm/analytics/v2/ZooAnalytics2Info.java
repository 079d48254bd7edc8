/*
 * Analytics timing and endpoint settings; the session tracker waits sessionTimeout after the last
 * input before ending a session.
 */
package com.cm.gfarm.analytics.v2;

import lorvario.util.lang.AbstractEntity;

public class ZooAnalytics2Info extends AbstractEntity {
	
	public float sessionTimeout = 60;
	
	public float flushTimeout = 60;
	
	public float flushTimeoutUpdateInterval = 3;
	
	public long flushRequestTimeout = 60_000;
	
	public String flushUrl;
	
}
