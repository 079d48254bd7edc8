/*
 * Lists the HUD notification kinds, each with a priority, a display style and a layout.
 */
package com.cm.gfarm.api.zoo.model.hud;

public enum HudNotificationType {
	BABY, 
	BUILDING, 
	CURIOS, 
	DAILY_ACHIEVE, 
	EVENT_CAT_READY, 
	EVENT_CLOUD_MACHINE_READY, 
	EVENT_CONVERSION_COMPLETE, 
	EVENT_MAY_START_CONVERSION, 
	EVENT_ROPE_READY, 
	FILMMAKER_VIDEO_AVAILABLE, 
	FOUNTAIN, 
	LAB_IDLE, 
	LAB_READY, 
	MANAGEMENT_REQUIRED, 
	OCEAN_COMPLETE, 
	OCEAN_PROGRESS, 
	REQUEST, 
	SHELL_IDLE, 
	SHELL_READY, 
	SHELL_VISITOR, 
	SCUBA_START, 
	SCUBA_FULFILLED, 
	PIRATES, 
	VIP_GUIDANCE_REQUIRED,
	DAILY_BONUS,
	ISLAND, 
	BLACK_FRIDAY(100, HudNotoficationStyle.contest, HudNotificationLayoutType.timer),
	ANIMAL_GIFT(100, HudNotoficationStyle.contest, HudNotificationLayoutType.timer);
	
	/**
	 * Defaults to 0. Only BLACK_FRIDAY and ANIMAL_GIFT set 100.
	 */
	public final int priority;
	public final HudNotoficationStyle style;
	public final HudNotificationLayoutType layout;
	
	/**
	 * Defaults are priority 0, the notificators style and the base layout. Only the last two
	 * constants override all three, with 100, contest and timer.
	 */
	private HudNotificationType() {
		this(0, HudNotoficationStyle.notificators, HudNotificationLayoutType.base);		
	}
	
	private HudNotificationType(int priority, HudNotoficationStyle style, HudNotificationLayoutType layout) {
		this.priority = priority;
		this.style = style;
		this.layout = layout;
	}
}
