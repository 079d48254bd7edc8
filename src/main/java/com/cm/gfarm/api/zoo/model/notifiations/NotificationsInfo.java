/*
 * Holds shared notification settings: alarm spacing, a group time limit and a filtered hour range.
 */
package com.cm.gfarm.api.zoo.model.notifiations;

import lorvario.util.lang.AbstractEntity;

public class NotificationsInfo extends AbstractEntity {
	
	public int minTimeTillNextAlarm;
	
	public long secondsGroupMaxTime;
	
	public int[] filterHourRange;

}
