/*
 * Fixed set of named map spots, each with a default coordinate pair, a checkTraversible flag and
 * an optional island type.
 */
package com.cm.gfarm.api.zoo.model.cells;

import com.cm.gfarm.api.zoo.model.islands.IslandType;

public enum MagicSpotType {
	VISITORS_SPOT(147, 67),
	
	QUEST_VISITOR_CELL(144, 64),
	INITIALLY_CENTER_TO(144, 71),
	WITCH_CHARIOT_CELL(156, 48),
	FILMMAKER_DEFAULT_CELL(140, 70),
	OBSTACLE_CAT_PINK(91, 122, true),
	OBSTACLE_CAT_RAINBOW(43, 74, true),
	OBSTACLE_CAT_BLUE(41, 11, true),
	BEAVER_SPOT(142, 65),
	
	OFFLINE_OFFER_1(40, 104),
	OFFLINE_OFFER_2(138, 39),
	OFFLINE_OFFER_3(136, 107),
	OFFLINE_OFFER_4(41, 44),
	OFFLINE_OFFER_5(93, 63),
	OFFLINE_OFFER_6(74, 87),

	OBSTACLE_BOTTLE_1(118, 25),
	OBSTACLE_BOTTLE_2(103, 104),
	ISLAND_BOX_BUILDING_POS(148, 52),


	OBSTACLE_CAT_PINK2(58, 137, true),
	OBSTACLE_CAT_RAINBOW2(10, 105, true),
	OBSTACLE_CAT_BLUE2(9, 9, true),

	OFFLINE_OFFER_7(15, 15),
	OFFLINE_OFFER_8(8, 72),
	OFFLINE_OFFER_9(24, 137),
	
	// Shell island
	SHELL_VISITOR(153, 71),

	// Christmas
	XMAS_LETTER_POS(153, 67),

	;
	
	public int							defPosX, defPosY;
	public final boolean				checkTraversible;
	public IslandType					islandType;
	
	MagicSpotType(int defPosX, int defPosY) {
		this(defPosX, defPosY, false, null);
	}

	MagicSpotType(int defPosX, int defPosY, IslandType islandType) {
		this(defPosX, defPosY, false, islandType);
	}

	MagicSpotType(int defPosX, int defPosY, boolean checkTraversible) {
		this(defPosX, defPosY, checkTraversible, null);
	}

	/**
	 * The shorter constructors default checkTraversible to false and islandType to null. No
	 * constant here passes an island type, so islandType is null for all of them. defPosX, defPosY
	 * and islandType are not final and can be reassigned at run time.
	 */
	MagicSpotType(int defPosX, int defPosY, boolean checkTraversible, IslandType islandType) {
		this.defPosX = defPosX;
		this.defPosY = defPosY;
		this.checkTraversible = checkTraversible;
		this.islandType = islandType;
	}
}
