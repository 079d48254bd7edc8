/*
 * Blocks or filters player input through two hooks: a gesture handler added to the input manager
 * at FILTER order, which swallows gestures or strips hits from the event, and an actor hit filter
 * on the batch, which clears stage hits. onStart adds the hooks its actorsOnly and gameFieldOnly
 * flags allow and reports completion at once. The block therefore outlasts the script's completion
 * until onCleanUp removes the same hooks under the same flags.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputInterceptorGroup;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.scripts.BlockInputScript;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.input.ZooInputHandler;
import com.cm.gfarm.input.ZooInputOrder;

import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;

public class BlockInputScriptExecutor extends PositionableScriptExecutor<BlockInputScript> implements InputInterceptorGroup.ActorHitFilter, ZooInputHandler {

	@Override
	public boolean onStart() {
		super.onStart();

		// With no mode set, DENY is used, and the model is marked so that an earlier mode is not
		// restored on finish.
		if (inputHandling == null) {
			// block all input by default
			inputHandling = ScriptBatch.InputHandling.DENY;

			model.restorePreviousInputHandlingOnFinish = false;
		}

		// onCleanUp checks this same flag before removing the handler, so the two checks must stay
		// in step.
		if (!model.actorsOnly) {
			myBatch.scriptsExecutor.zooControllerManager.inputManager.addHandler(this, ZooInputOrder.FILTER);
		}

		if (!model.gameFieldOnly) {
			myBatch.addActorHitFilter(this);
		}

		// Completing here lets later scripts run while the block stays active.
		myBatch.scriptsExecutor.scriptExecutionComplete(this);
		return true;
	}

	@Override
	public void onCleanUp() {
		cleanUp(myBatch.scriptsExecutor.getModel());

		if (myBatch.scriptsExecutor.zooControllerManager.inputManager != null && !model.actorsOnly) {
			myBatch.scriptsExecutor.zooControllerManager.inputManager.removeHandler(this);
		}

		super.onCleanUp();
	}

	/**
	 * Protected and given the zoo view, so it can be overridden; this version only removes the hit
	 * filter.
	 */
	protected void cleanUp(ZooView zooView) {
		if (!model.gameFieldOnly) {
			myBatch.removeActorHitFilter(this);
		}
	}

	/**
	 * True when any model filter accepts the unit, else when componentName is set and equals its
	 * id; with no match and a null componentName, false. The obstacle and statik overloads follow
	 * the same rule.
	 */
	protected boolean blockInput(UnitView unitView) {
		if (model.isUnitAcceptedByAnyFilter(myBatch.scriptsExecutor.getZoo(), unitView.getModel())) {
			return true;
		}
		
		if (model.componentName != null) {
			return unitView.getModel().getId().equals(model.componentName);
		}
		
		return false;
	}

	protected boolean blockInput(Obstacle obstacle) {
		if (model.isObstacleAcceptedByAnyFilter(myBatch.scriptsExecutor.getZoo(), obstacle)) {
			return true;
		}
		
		if (model.componentName != null) {
			return obstacle.getId().equals(model.componentName);
		}
		
		return false;
	}

	protected boolean blockInput(Statik statik) {
		if (model.isStatikAcceptedByAnyFilter(myBatch.scriptsExecutor.getZoo(), statik)) {
			return true;
		}
		
		if (model.componentName != null) {
			return statik.getId().equals(model.componentName);
		}
		
		return false;
	}

	// --------------------------------
	// ZooInputHandler
	// --------------------------------

	@Override
	public boolean handle(ZooGestureEvent event) {

		// An unbound executor lets every gesture pass untouched.
		if (!isBound()) {
			return false;
		}

		// Tap and long press are consumed only when their disable flag is set, otherwise they fall
		// through to hit pruning; pan and pinch are decided by blockViewportPan alone.
		switch (event.type) {
			case LONG_PRESS:
				if (model.disableLongPressOnNonGrayed) {
					return true;
				}
				break;
			case TAP:
				if (model.disableTapOnNonGrayed) {
					return true;
				}
				break;
			case PAN:
				return model.blockViewportPan;
			case PINCH:
				return model.blockViewportPan;
		}

		// only the found object stays clickable, hits on other units are dropped
		if (model.isOnlyOneUnitClick) {
			Object singleModelObject = LangHelper.nvl(findUnit(), findObstacle(), findStatik());
			if (singleModelObject != null) {
				// Walks backwards so that removeIndex does not shift entries not yet visited. Only
				// hitObjs is pruned, and if nothing is found the event passes unchanged.
				for (int i = event.hitObjs.size - 1; i >= 0; i--) {
					Unit u = event.hitObjs.get(i).getUnit();
					if (singleModelObject != u) {
						event.hitObjs.removeIndex(i);
					}
				}
			}
			return false;
		}

		// i-- after a removal rechecks the slot: with hits [A,B] and A blocked, A is removed, i
		// returns to 0 and B is checked there.
		for (int i = 0; i < event.hitObjs.size; i++) {
			Unit u = event.hitObjs.get(i).getUnit();
			if (!isUnitNonBlocked(u)) {
				event.hitObjs.removeIndex(i);
				i--;
			}
		}

		for (int i = 0; i < event.hitObstacles.size; i++) {
			Obstacle obstacle = event.hitObstacles.get(i);
			if (blockInput(obstacle)) {
				event.hitObstacles.removeIndex(i);
				i--;
			}
		}

		for (int i = 0; i < event.hitStatiks.size; i++) {
			Statik statik = event.hitStatiks.get(i);
			if (blockInput(statik)) {
				event.hitStatiks.removeIndex(i);
				i--;
			}
		}

		// The event is pruned but not consumed; only the true returns above consume it.
		return false;
	}

	/**
	 * A unit with no view counts as blocked, so it is removed from the hits too.
	 */
	public boolean isUnitNonBlocked(Unit unit) {
		ZooView zooView = myBatch.scriptsExecutor.getModel();
		UnitView unitView = zooView.unitViewManager.findView(unit);
		return unitView != null && !blockInput(unitView);
	}

	// --------------------------------
	// ActorHitFilter
	// --------------------------------

	@Override
	public boolean actorHit(Actor actor, Holder<Actor> result, float x, float y, boolean touchable) {
		// allActors clears every stage hit except, unless gameFieldHardBlock is set, hits on the
		// game field actor or actors linked to it by ActorHelper.isAncestor.
		if (model.allActors) {
			if (!model.gameFieldHardBlock) {
				// the game field stays reachable
				ZooView zooView = myBatch.scriptsExecutor.getModel();
				if (zooView.unitViewManager.getActor() == actor || ActorHelper.isAncestor(actor, zooView.unitViewManager.getActor())) {
					return false;
				}
			}
			// clear the hit result
			result.setNull();
			return true;
		}
		// Otherwise only this executor's actor and its related actors are blocked; a null actor
		// blocks nothing.
		if (this.actor != null) {
			if (this.actor == actor || ActorHelper.isAncestor(actor, this.actor)) {
				// clear the hit result
				result.setNull();
				return true;
			}
		}
		return false;
	}

}
