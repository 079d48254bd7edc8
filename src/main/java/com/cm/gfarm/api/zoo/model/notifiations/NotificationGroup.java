/*
 * Enumerates the categories a notification definition can belong to.
 */
package com.cm.gfarm.api.zoo.model.notifiations;

public enum NotificationGroup {

	Retention,
	Subscription,
	General,
	Events,
	Basic,
	DISCOUNT,
	STARTER_PACK,
	SPECIAL_EVENTS,
	
}
