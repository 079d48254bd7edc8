/*
 * Turns zoo events into random resource drops and credits them. onZooEvent rolls a chance on full
 * building profit collections, successful visitor guidance and obstacle removal. The first two use
 * the random dropConsumable, while obstacle removal drops a fixed type and amount from the
 * building's info. The random path picks the drop table for the current zoo level and draws a
 * weighted type. It may then swap that type for its related type by comparing what remaining
 * obstacles need against warehouse stock. Every drop made here goes through the four-argument
 * dropConsumable, which adds the resources and fires a consumableDrop event with a pooled payload.
 */
package com.cm.gfarm.api.zoo.model.consumables.impl;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.buildings.BuildingProfitCollected;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.Obstacle;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.ZooImpl;
import com.cm.gfarm.api.zoo.model.consumables.ConsumableDrop;
import com.cm.gfarm.api.zoo.model.consumables.ConsumableDropInfo;
import com.cm.gfarm.api.zoo.model.consumables.Consumables;
import com.cm.gfarm.api.zoo.model.consumables.ConsumablesInfo;
import com.cm.gfarm.api.zoo.model.minigames.guidance.GuidanceAttempt;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import java.util.List;

import lorvario.common.api.unit.model.UnitManagerEvent;
import lorvario.context.impl.annotations.Info;
import lorvario.context.impl.annotations.LazyProxy;
import lorvario.util.lang.Holder;

public class ConsumablesImpl extends ZooAdapter implements Consumables {

	@Info("consumableDrops")
	LazyProxy<List<ConsumableDropInfo>>			consumableDropInfoList;

	@Info
	LazyProxy<ConsumablesInfo>		consumablesInfo;

	private Holder<Boolean>			consumablesAnimationPaused	= new Holder.Impl<>();

	@Override
	public void init() {
		super.init();
		receiveBroadcasts = true;
		// The pause flag starts false on each init.
		consumablesAnimationPaused.set(false);
	}

	@Override
	protected void onZooEvent(UnitManagerEvent event, ZooEventType type) {
		switch (type) {
			case buildingProfitCollected: {
				BuildingProfitCollected profitCollected = (BuildingProfitCollected) event.getPayload();
				Profit profit = profitCollected.profit;
				// Rolls only when the collected amount equals the profit limit: with a limit of
				// 10, collecting 10 rolls, collecting 7 does not.
				if (profitCollected.amount == profit.limit.getInt()) {
					BuildingInfo info = profitCollected.building.info;
					if (randomizer.randomBoolean(info.profitConsumableChance)) {
						dropConsumable(profitCollected.building, null);
					}
				}
				break;
			}	
			case minigameGuidance: {
				GuidanceAttempt attempt = (GuidanceAttempt) event.getPayload();
				if (attempt.isSuccess()) {
					Visitor visitor = attempt.game.getVisitor();
					// Rolled only for a successful attempt, using the chance from consumablesInfo.
					if (randomizer.randomBoolean(consumablesInfo.get().visitorGuidanceConsumableChance)) {
						dropConsumable(null, visitor);
				}}
				break;
			}
			case obstacleRemove: {
				Obstacle obstacle = (Obstacle) event.getPayload();
				BuildingInfo info = obstacle.building.info;

				// A zero chance short-circuits, so no random number is drawn. The type and amount
				// come from the building info rather than the weighted table.
				if (info.obstacleRewardConsumableChance > 0 && randomizer.randomBoolean(info.obstacleRewardConsumableChance)) {
					dropConsumable(info.obstacleRewardConsumableType, info.obstacleRewardConsumableAmount, obstacle.building,
									null);
				}
				break;
			}			
			default:
		}
	}

	@Override
	public ResourceType dropConsumable() {
		// Random drop tied to neither a building nor a visitor.
		return dropConsumable(null, null);
	}

	@Override
	public ResourceType dropConsumable(Building building, Visitor visitor) {
		ResourceType type = null;
		ConsumableDropInfo info = null;
		// Keeps the table with the highest level not above the zoo level; with tables at 1, 5 and
		// 10 and zoo level 7, level 5 wins. Equal levels keep the earlier entry because the
		// comparison is strict. If no table qualifies, nothing drops and null is returned.
		int level = zoo.getLevelValue();
		List<ConsumableDropInfo> infoList = consumableDropInfoList.get();
		int n = infoList.size();
		for (int i = 0; i < n; i++) {
			ConsumableDropInfo tmp = infoList.get(i);
			if (tmp.level <= level && (info == null || info.level < tmp.level)) {
				info = tmp;
			}
		}
		if (info != null) {
			float[] weights = info.getWeights();
			int index = randomizer.randomWeightedIndex(weights);
			// A pick of -1 leaves type null, so nothing is granted and null is returned.
			if (index != -1) {
				// The index is a ResourceType ordinal, matching the order getWeights uses.
				type = ResourceType.values()[index];
				switch (type.category) {
					// A consumable is swapped for its related type while obstacles still need more
					// of that type than the warehouse holds; for example, a need of 12 against a
					// stock of 5 swaps.
					case CONSUMABLE: {
						int totalRequiredAmount = getTotalRequiredAmount(type.getRelatedResourceType());
						int amountInWarehouse = getAmountInWarehouse(type.getRelatedResourceType());
						if (totalRequiredAmount > amountInWarehouse) {
							type = type.getRelatedResourceType();						
						}
						break;
					}
					// A tool is swapped for its related type once stock covers the need, including
					// when no obstacle needs it at all (0 ≤ stock).
					case TOOL: {
						int totalRequiredAmount = getTotalRequiredAmount(type);
						int amountInWarehouse = getAmountInWarehouse(type);
						if (totalRequiredAmount <= amountInWarehouse) {
							type = type.getRelatedResourceType();
						}
						break;
					}
					default: break;
				}
				// Only warehouse-aware categories are granted, one unit at a time; other types are
				// returned without being credited or announced.
				if (type.category.warehouseAware) {
					dropConsumable(type, 1, building, visitor);
				}
			}
		}
		return type;
	}

	@Override
	public void dropConsumable(ResourceType type, int amount, Building building, Visitor visitor) {
		assert type != null;
		// Credits the resources first; the event below only reports the drop.
		resources.add(type, amount);

		// Every field of the pooled payload is overwritten below.
		ConsumableDrop payload = poolApi.get(ConsumableDrop.class);
		payload.type = type;
		payload.amount = amount;
		payload.building = building;
		payload.visitor = visitor;

		unitManager.fireEvent(ZooEventType.consumableDrop, payload);
	}

	@Override
	public void setConsumableAnimationPaused(boolean paused) {
		consumablesAnimationPaused.set(paused);
	}
	
	@Override
	public Holder<Boolean> getConsumablesAnimationPaused() {
		return consumablesAnimationPaused;
	}

	/**
	 * Sums durability × per-unit consumable price over matching obstacles; for example,
	 * durabilities 3 and 2 at price 4 give 20.
	 */
	private int getTotalRequiredAmount(ResourceType resourceType) {
		int requiredAmount = 0;
		Array<Obstacle> obstacles = unitManager.getComponents(Obstacle.class);
		for (Obstacle obstacle : obstacles) {
			if (obstacle.info.obstaclePriceConsumableType == resourceType) {
				requiredAmount += obstacle.durability.getInt() * obstacle.info.obstaclePriceConsumable;
			}
		}
		return requiredAmount;
	}
	
	private int getAmountInWarehouse(ResourceType resourceType) {
		// Looks up the warehouse consumables slot by the enum name; a missing slot counts as 0.
		WarehouseSlot slot = ((ZooImpl)getModel()).warehouse.getConsumables().findByKey(resourceType.name());
		return slot == null ? 0 : slot.amount.getInt();
	}
}
