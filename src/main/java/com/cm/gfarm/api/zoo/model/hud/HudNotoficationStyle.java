/*
 * Enumerates two display styles for HUD notifications, notificators and contest.
 */
package com.cm.gfarm.api.zoo.model.hud;

public enum HudNotoficationStyle {

	notificators,
	contest
	
}
