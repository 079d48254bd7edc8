package com.cm.gfarm.api.zoo.model.googleachievs;

import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;

/**
 * Trigger info whose progress is also reported to Google Games as an achievement.
 */
public class GoogleAchievInfo extends TriggerInfo {

	/**
	 * id given by google for unlocking an achievement
	 */
	public String googleId;
	
	
}
