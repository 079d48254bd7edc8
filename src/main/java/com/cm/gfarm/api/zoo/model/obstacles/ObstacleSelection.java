/*
 * Holds the obstacle the player has selected, shows its money price for clearing and focuses the
 * camera on it. Binding sets the price and the focus. An obstacleRemove event for the bound
 * obstacle unbinds it. interact charges the price and starts the obstacle's removal unless a
 * listener vetoes it, and in designer mode it removes the obstacle outright.
 */
package com.cm.gfarm.api.zoo.model.obstacles;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.event.PayloadEvent;

public class ObstacleSelection extends BindableImpl<Obstacle> {

	@Bind("obstacles")
	public Obstacles obstacles;
	
	@Autowired
	@Bind("obstacles.zoo.resources")
	public Price price;
	
	public boolean cancelInteract;
	
	public boolean disableFocus;
	
	@Override
	protected void onBind(Obstacle model) {
		super.onBind(model);
		
		BuildingInfo info = model.info;
		
		price.set(ResourceType.MONEY, info.obstaclePriceMoney);
		
		// disableFocus suppresses focus for a single binding only, because onUnbind resets it to
		// false.
		if (!disableFocus) {
			model.obstacles.zoo.focus.focusObstacle(model);
		}
	}
	
	@Override
	protected void onUnbind(Obstacle model) {
		model.obstacles.zoo.focus.clearFocus();
		disableFocus = false;
		
		super.onUnbind(model);
	}

	@BindMethodEvents(@Bind("obstacles.eventManager"))
	public void onZooEvent(PayloadEvent pe) {
		switch((ZooEventType)pe.getType()) {
		case obstacleRemove:
			if (model == pe.getPayload()) {
				unbind();
			}
			break;
		}
	}

	public void interact() {
		if (obstacles.getZoo().debugSettings.designerMode) {
			obstacles.remove(model, true);
		}
		else {
			// An obstacle already under removal ignores further interactions, so the price is
			// charged at most once per clearing.
			if (!model.underRemoval) {
				// The flag is cleared before firing so that obstacleBeforeInteract listeners can
				// set it through cancelInteract(). A vetoed interaction costs nothing.
				cancelInteract = false;
				obstacles.fireEvent(ZooEventType.obstacleBeforeInteract, this);
				
				if (!cancelInteract) {
					
					price.sub(ExpenseType.obstacleRemove, model);
					
					obstacles.fireEvent(ZooEventType.obstacleInteract, this);
					
					model.interact();
				}
			}
		}
	}

	public Obstacle getObstacle() {
		return model;
	}

	/**
	 * Called by event listeners to veto the pending interaction.
	 */
	public void cancelInteract() {
		cancelInteract = true;
	}
	
	public void disableFocus() {
		this.disableFocus = true;
	}
	
}
