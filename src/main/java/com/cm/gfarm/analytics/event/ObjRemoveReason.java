/*
 * Lists the two removal reasons that ManagedObjectRemoveEvent can report.
 */
package com.cm.gfarm.analytics.event;

public enum ObjRemoveReason {
	sell,
	store;
}
