/*
 * Selection state for one obstacle unit: onBind builds a price from the obstacle's money and
 * consumable costs and an optional consumable reward, and watches the obstacle's interaction task,
 * and onUnbind undoes all of it. While a task runs the price is filtered off, and
 * interactionProgress shows that task's progress inverted. interact either removes the obstacle
 * outright in designer mode or charges the price and starts the interaction.
 */
package com.cm.gfarm.api.zoo.model.obstacles.impl;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.CompositePrice;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.buildings.components.Obstacle;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.UnitSelectionImpl;
import com.cm.gfarm.api.zoo.model.obstacles.ObstacleSelection;

import lorvario.common.api.unit.model.Unit;
import lorvario.common.api.unit.model.UnitTimeTask;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.ProgressFloat;

public class ObstacleSelectionImpl extends UnitSelectionImpl implements ObstacleSelection {

	private Obstacle obstacle;
	
	@Autowired
	CompositePrice price;
	
	@Autowired
	Price reward;
	
	ProgressFloat interactionProgress = new ProgressFloat.Stub() {

		ProgressFloat getP() {
			return obstacle.interactionEndTask.getProgress();
		}
		
		@Override
		public float getProgressValue() {
			ProgressFloat p = getP();
			// Inverted within the range: with range 0..1 and task progress 0.25 this returns 0.75;
			// without a task it returns 1, the max of the default range.
			return p == null ? 1 : invertValue(p.getProgressValue());
		}
		
		float invertValue(float value) {
			return getProgressMin() + getProgressMax() - value;
		}

		@Override
		public float getProgressMin() {
			ProgressFloat p = getP();
			return p == null ? 0 : p.getProgressMin();
		}
		
		@Override
		public float getProgressMax() {
			ProgressFloat p = getP();
			return p == null ? 1 : p.getProgressMax();
		}
		
	};

	final HolderListener<UnitTimeTask> taskListener = new HolderListener.Adapter<UnitTimeTask>() {
		@Override
		public void afterSet(HolderView<UnitTimeTask> holder, UnitTimeTask newValue, UnitTimeTask oldValue) {
			// The price is enabled only while no task is set, so it switches back on when the
			// interaction task ends.
			price.setFilter(newValue == null);
		}
	};
	
	@Override
	protected void onBind(Unit model) {
		super.onBind(model);
		obstacle = model.get(Obstacle.class);
		obstacle.interactionEndTask.task.addListener(taskListener, true);
		price.bind(getResources());
		BuildingInfo info = obstacle.info;
		price.addPriceSafe(ResourceType.MONEY, info.obstaclePriceMoney);
		price.addPriceSafe(info.obstaclePriceConsumableType, info.obstaclePriceConsumable);
		// Initial state for a task already pending at bind time.
		price.setFilter(!obstacle.interactionEndTask.isPending());
		// The reward is bound only when it has a chance to drop; onUnbind calls unbindSafe to
		// cover both cases.
		if (info.obstacleRewardConsumableChance > 0) {
			reward.set(info.obstacleRewardConsumableType, info.obstacleRewardConsumableAmount);
			reward.bind(getResources());
		}
	}

	@Override
	protected void onUnbind(Unit model) {
		reward.unbindSafe();
		obstacle.interactionEndTask.task.removeListener(taskListener);
		price.clear();
		price.unbind();
		super.onUnbind(model);
		// Cleared last because the steps above still read obstacle.
		obstacle = null;
	}
	
	@Override
	public void interact(Callable.CP<Unit> interactionEndCallback) {
		if (getZoo().getDebugSettings().designerMode) {
			obstacle.remove();
		} else {
			assert price.isAvailable();
			// After charging, the price is disabled; taskListener re-enables it once the
			// interaction task is cleared.
			price.subtract();
			// disable price until the interaction task ends
			price.setFilter(false);
			obstacle.interact(interactionEndCallback);
			obstacle.getZoo().fireEvent(ZooEventType.obstacleInteract, this);
		}
	}
	
	@Override
	public Obstacle getObstacle() {
		return obstacle;
	}

	@Override
	public CompositePrice getPrice() {
		return price;
	}
	
	@Override
	public ProgressFloat getInteractionProgress() {
		return interactionProgress;
	}

	@Override
	public Price getConsumableDrop() {
		return reward;
	}

}
