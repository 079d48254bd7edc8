/*
 * Lists zoo event ids, each bound at declaration to a ZooEventCategory that is stored in the final
 * category field and fixed for the life of the program. Adding an event means adding a constant
 * here together with its category. The enum offers no lookup beyond the built-in valueOf and
 * values.
 */
package com.cm.gfarm.api.zoo.model.info;

/**
 * All used zoo events ids.
 */
public enum ZooEventId {

	
	blackFriday2019(ZooEventCategory.festive), 
	cats(ZooEventCategory.regular), 
	easter(ZooEventCategory.festive), 
	easter2(ZooEventCategory.festive),
	halloween1(ZooEventCategory.festive), 
	halloween2(ZooEventCategory.festive), 
	halloween2019(ZooEventCategory.festive), 
	independence(ZooEventCategory.festive), 
	island(ZooEventCategory.regular), 
	offer(ZooEventCategory.regular), 
	pirate1(ZooEventCategory.regular), 
	pirate2(ZooEventCategory.regular), 
	pirate3(ZooEventCategory.regular), 
	pirate4(ZooEventCategory.regular), 
	sea(ZooEventCategory.regular), 
	valentine(ZooEventCategory.festive),
	valentine2020(ZooEventCategory.festive),
	witch(ZooEventCategory.regular), 
	xmas(ZooEventCategory.festive), 
	xmas2(ZooEventCategory.festive), 
	xmas2019(ZooEventCategory.festive),
	earthHour2020(ZooEventCategory.festive),
	easter2020(ZooEventCategory.festive),
	spring2020(ZooEventCategory.festive), 
	/**
	 * Constant names mix lower and upper initial letters and are used exactly as written. valueOf
	 * matching is case-sensitive, so any text naming an event must match the spelling and case
	 * here.
	 */
	WolfsOffer20(ZooEventCategory.festive),
	
	oceanDay(ZooEventCategory.festive),
	IndependanceDay(ZooEventCategory.festive),
	CompetitionFB(ZooEventCategory.festive),
	CatDay(ZooEventCategory.festive),
	PassEvent(ZooEventCategory.festive),
	Hall20(ZooEventCategory.festive),
	xmas20(ZooEventCategory.festive),
	sweetDay21(ZooEventCategory.festive),
	valent21(ZooEventCategory.festive),
	easter21(ZooEventCategory.festive),
	springFest21(ZooEventCategory.festive),
	oceanDay21(ZooEventCategory.festive),
	/**
	 * The semicolon closes the constant list; every constant must pass a category because the only
	 * constructor takes one.
	 */
	independDay21(ZooEventCategory.festive);

	///////////////////////////////////////////////////

	public final ZooEventCategory category;
	
	/////////////////////////////////////////////////////

	ZooEventId(ZooEventCategory category) {
		this.category = category;
	}
}
