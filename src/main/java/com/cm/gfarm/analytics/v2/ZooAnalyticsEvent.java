/*
 * Holds a single analytics record: the shared player context from the base class plus optional
 * fields describing what happened, such as income, expense, purchases, clicks, errors and session
 * length. Event-specific fields use boxed types so an unset value stays null, and Gson, which here
 * is not told to serialize nulls, leaves it out of the JSON line. reset clears the record for
 * reuse, and the resolve overloads copy object id, type and upgrade level from game data.
 */
package com.cm.gfarm.analytics.v2;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.curiosity.CuriositySlotType;
import com.cm.gfarm.api.zoo.model.habitats.BabySpeciesState;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

/**
 * The engine expression names date and the tuple of type, playerId, sessionCounter and created, so
 * those base fields shape how stored rows are arranged.
 */
@Table(
		name = "event", 
		engine =  "ReplacingMergeTree(date, (type, playerId, sessionCounter, created), 8192)") 
public class ZooAnalyticsEvent extends ZooAnalyticsEventBase {
	
	public CuriositySlotType curiositySlotType;
	
	public String orderId;
	
	public String errorStack;
	
	public String errorExtra;
	
	public String clickPath;
	
	public String clickButton;
	
	public String placement;
	
	public IncomeType incomeType;
	
	public String incomeObjId;
	
	public String incomeObjType;
	
	public ExpenseType expenseType;

	public ResourceType resourceType;

	/**
	 * amount of resources spent or received
	 */
	public Long amount;

	public Long amountFree;

	public Integer amountPaid;

	public Long amountBefore;

	public String objId;

	public ObjType objType;

	public Integer upgradeLevel;
	
	public BabySpeciesState speciesBabyState;
	
	public Integer expenseIndexAfterPurchase;
	
	public String purchasedSku;
	
	public Float priceUsd;
	
	public Float skuPrice;
	
	public String skuCurrency;
	
	public Integer purchaseCount;

	public Integer beautyIndex;

	public Integer beautyThreshold;
	
	public String socialNetwork;
	
	public String filmMakerChosenReward;
	
	public String piratePreviousReward;
	public String piratePreviousRewardFragmentType;
	public Integer piratePreviousRewardAmount;
	
	/**
	 * session length in seconds
	 */
	public Integer sessionLength;
	
	@Override
	public void reset() {
		// Nulls every field declared in this class, then lets the base clear the shared context.
		incomeType = null;
		expenseType = null;
		resourceType = null;
		amount = null;
		amountFree = null;
		amountPaid = null;
		amountBefore = null;
		objId = null;
		objType = null;
		expenseIndexAfterPurchase = null;
		priceUsd = null;
		purchaseCount = null;
		upgradeLevel = null;
		speciesBabyState = null;
		skuPrice = null;
		skuCurrency = null;
		curiositySlotType = null;
		
		socialNetwork = null;
		
		filmMakerChosenReward = null;
		
		piratePreviousReward = null;
		piratePreviousRewardAmount = null;
		piratePreviousRewardFragmentType = null;
		
		sessionLength = null;
		
		purchasedSku = null;
		
		beautyIndex = null;
		beautyThreshold = null;
		orderId = null;
		errorStack = null;
		errorExtra = null;
		clickPath = null;
		clickButton = null;
		placement = null;
		incomeObjId = null;
		incomeObjType = null;
		super.reset();
	}

	public void resolve(Building building) {
		if (building != null) {
			upgradeLevel = building.getUpgradeLevel();
			// A null building leaves upgradeLevel, objId and objType untouched.
			resolve(building.info);
		}
	}
	
	void resolve(ObjInfo info) {
		if (info != null) {
			objId = info.id;
			objType = info.getObjType();
		}
	}
	
	public void resolve(ObjInfo... infos) {
		// Each non-null info overwrites objId and objType, so the last one wins: resolve(a, null,
		// b) keeps the id and type of b.
		for (ObjInfo objInfo : infos) {
			resolve(objInfo);
		}
	}
	
}
