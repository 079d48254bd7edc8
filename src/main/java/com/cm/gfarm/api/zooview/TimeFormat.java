/*
 * Lists the two time formats callers can choose: HHMMSS and ROUNDED.
 */
package com.cm.gfarm.api.zooview;

public enum TimeFormat {
	HHMMSS,
	ROUNDED,
}
