/*
 * Static description of one building kind, extending the shared object info with a type, placement
 * flags, economy values, lootbox data and spine animation names. The type field drives the isMall,
 * isHabitat, isDecoration, isKiosk and isComposite predicates. getName prefers the name of a
 * linked character info and otherwise falls back to the base name. The transient link fields are
 * left out of serialization.
 */
package com.cm.gfarm.api.building.model.info;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.DecorationType;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObjInteractionType;
import com.cm.gfarm.api.zoo.model.nyacharacters.NyaCharacterInfo;

import lorvario.util.math.PointInt;

public class BuildingInfo extends ObjInfo {

	/**
	 * Links to related infos; nothing in this class assigns them.
	 */
	public transient BuildingInfo attractionMallInfo;
	public transient BuildingInfo mallAttractionInfo;
	public transient NyaCharacterInfo nyaCharacterInfo;

	public BuildingType type;
	public DecorationType decorationType;
	public boolean sway;
	public boolean fence;
	public boolean sidewalk;
	public boolean guideFlip;
	
	public int refund;
	public ResourceType seedUseToPlant;
	public PointInt activationPos;
	public int buildTime;
	
	public byte[] traversibleCells;
	
	public int maxAmount;

	public float beaverK;
	
	public BuildingAllocationSoundType allocationSound;

	public int profitLimit;

	public int profitCycleCount;

	public int profitProductionTime;

	public boolean disableShop;

	public int usageTime;
	
	public int beautyPoints;
	
	/** also returned as the energy value, see getEnergy() */
	public int obstaclePriceMoney;

	public int obstacleRewardXp;
	
	
	public int rewardXp;
	
	public int boxOfficeProfit;
	
	public IslandObjInteractionType interaction;
	
	// Filmmaker
	public boolean filmmakerCritReward;
	
	/**
	 * Starts at -1 when no value is given, while the other int fields start at 0.
	 */
	public int lootboxGroup = -1;

	public float lootboxWeight;
	
	public float magicDustDropChance;
	
	/**
	 * Boxed, so null can mean not specified, which is distinct from false.
	 */
	public Boolean disableStore;
	
	public Boolean disableSell;
	
	public String spineAnimationBuilding;
	public String spineAnimationReady;
	public String spineAnimationCompleted;
	
	
	
	
	
	
	@Override
	public ObjType getObjType() {
		return ObjType.BUILDING;
	}
	
	@Override
	public String getName() {
		// Falls back to ObjInfo's name when no character info is linked.
		return nyaCharacterInfo != null ? nyaCharacterInfo.getName() : super.getName();
	}
	
	public int getEnergy() {
		return obstaclePriceMoney;
	}

	public boolean isMall() {
		return type == BuildingType.MALL;
	}

	public boolean isHabitat() {
		return type == BuildingType.HABITAT;
	}

	/**
	 * Three building types count as decorations: DECORATION, NYA_DECORATION and PIRATE_SHIP.
	 */
	public boolean isDecoration() {
		return type == BuildingType.DECORATION ||  
			   type == BuildingType.NYA_DECORATION || 
			   type == BuildingType.PIRATE_SHIP;
		
	}

	/**
	 * Kiosks are ATTRACTION buildings; the code has no separate kiosk type.
	 */
	public boolean isKiosk() {
		return type == BuildingType.ATTRACTION;
	}

	public boolean isComposite() {
		// Only EASTER_TABLE is composite; a null type throws NullPointerException at this switch.
		switch (type) {
		case EASTER_TABLE:
			return true;
		default:
			return false;
		}
	}
}
