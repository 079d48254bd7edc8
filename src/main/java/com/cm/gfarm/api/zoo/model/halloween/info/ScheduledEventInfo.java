/*
 * Base data for a scheduled event: an unlock level, start and end dates held as int arrays, a
 * switch for the end-date timeout, and duration values.
 */
package com.cm.gfarm.api.zoo.model.halloween.info;

import lorvario.util.lang.AbstractIdEntity;

public class ScheduledEventInfo extends AbstractIdEntity {
	public int unlockLevel;

	public int[] startDate;

	public int[] endDate;

	public boolean disableEndDateTimeout;

	public float durationMinHours;
	public int durationDays;
	
}
