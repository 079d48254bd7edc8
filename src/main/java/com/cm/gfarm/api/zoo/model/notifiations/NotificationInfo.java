/*
 * Holds the configured settings of one notification: its priority, group priority, type, group,
 * delay, repeat interval and exact-time flag; title and text are looked up as messages keyed by
 * this entity's id.
 */
package com.cm.gfarm.api.zoo.model.notifiations;

import lorvario.util.lang.AbstractIdEntity;

public class NotificationInfo extends AbstractIdEntity {
	
	public int priority;	
		
	public int groupPriority;
	
	public NotificationType type;
	public NotificationGroup group;
	
	public float delay;
	public float repeatingInterval;
	public boolean scheduleOnExactTime;
	
	public static final String KEY_TITLE = "title";
	public static final String KEY_TEXT = "text";
	
	public String getTitle(){
		return getIdAwareMessage(KEY_TITLE);
	}

	public String getText(){
		return getIdAwareMessage(KEY_TEXT);
	}
	
	public String toString() {
		return "NotificationInfo [type=" + type + ", group=" + group + ", delay="
				+ delay + "]";
	}

}
