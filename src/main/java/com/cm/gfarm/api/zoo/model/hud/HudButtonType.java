/*
 * Names each HUD button kind; getObjId returns these names. Each kind also carries a priority
 * number.
 */
package com.cm.gfarm.api.zoo.model.hud;

public enum HudButtonType {
	EVENT_WITCH_BUTTON,
	EVENT_ISLAND_BUTTON,
	EVENT_PIRATE_BUTTON,
	EVENT_WITCH_CAT_BUTTON,
	HALLOWEEN_BUTTON,
	QUEST_BUTTON(1),
	OFFER_BUTTON(2),
	XMAS_BUTTON,
	ISLAND1_BUTTON,	
	FESTIVE_EVENT_BUTTON,
	EASTER_BUTTON,
	BLACK_FRIDAY_BUTTON, 
	OFFERWALL_BUTTON(2),
	OFFER_EVENT_BUTTON,
 	COMPETITION_BUTTON(3),
 	FESTIVE_EVENT_COUNTER_BUTTON,
	VALENTINE_BUTTON;
	
	/**
	 * Defaults to 0. The explicit values are: quests 1, offer and offerwall 2, competition 3.
	 */
	public final int priority;
	
	/**
	 * Constants listed without arguments get priority 0 through this constructor.
	 */
	private HudButtonType() {
		this(0);		
	}
	
	private HudButtonType(int priority) {
		this.priority = priority;
	}

}
