/*
 * Layout kinds for a HUD notification; notification types pick one and default to base.
 */
package com.cm.gfarm.api.zoo.model.hud;

public enum HudNotificationLayoutType {
		base,
		text,
		timer
	}
