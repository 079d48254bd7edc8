/*
 * Restricts player input during a go-to sequence. onStart disables touch on either every
 * non-Window actor in the stage tree or only the positioned actor, recording each actor's
 * touchability in the sequence so onCleanUp can restore it. Unless actorsOnly is set, it also
 * registers itself as a FILTER zoo input handler. handle stops taps, long presses, pans and
 * pinches according to the flags, and otherwise passes a gesture only if it hits a unit that is
 * not blocked. onCleanUp restores touchability, resets the colours of blocked unit views, removes
 * the handler and returns every flag to its default.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.input.ZooInputHandler;
import com.cm.gfarm.input.ZooInputOrder;

import lorvario.common.api.unit.model.Unit;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewRenderer;

public class BlockInputStep extends PositionableStep implements ZooInputHandler {

	protected static final String PARAM_DISABLE_TAP_ON_NON_GRAYED = "disableTapOnNonGrayed";
	protected static final String PARAM_DISABLE_LONG_PRESS_ON_NON_GRAYED = "disableLongPressOnNonGrayed";
	protected static final String PARAM_NAME_BLOCK_VIEWPORT_PAN = "blockViewportPan";
	protected static final String PARAM_NAME_GAMEFIELD_ONLY = "gameFieldOnly";
	protected static final String PARAM_NAME_ACTORS_ONLY = "actorsOnly";
	protected static final String PARAM_NAME_ALL_ACTORS = "allActors";
	protected static final String PARAM_GAMEFIELD_HARD_BLOCK = "gameFieldHardBlock";
	
	/**
	 * With the defaults, taps pass the type check, long presses are stopped, and viewport pan and
	 * pinch are blocked.
	 */
	protected boolean disableTapOnNonGrayed = false;
	protected boolean disableLongPressOnNonGrayed = true;

	private boolean gameFieldHardBlock = false;
	private boolean blockViewportPan = true;
	private boolean gameFieldOnly = false;
	private boolean actorsOnly = false;
	private boolean allActors = false;

	@Override
	protected GoToStepParser.GoToStepType gettype() {
		return GoToStepParser.GoToStepType.blockInput;
	}

	@Override
	public boolean applyParameter(String name, String value, Object obj) {
		if (PARAM_NAME_BLOCK_VIEWPORT_PAN.equals(name)) {
			blockViewportPan = getBooleanValue(value);
		} else if (PARAM_DISABLE_TAP_ON_NON_GRAYED.equals(name)) {
			disableTapOnNonGrayed = getBooleanValue(value);
		} else if (PARAM_DISABLE_LONG_PRESS_ON_NON_GRAYED.equals(name)) {
			disableLongPressOnNonGrayed = getBooleanValue(value);
		} else if (PARAM_GAMEFIELD_HARD_BLOCK.equals(name)) {
			gameFieldHardBlock = getBooleanValue(value);
		} else if (PARAM_NAME_GAMEFIELD_ONLY.equals(name)) {
			gameFieldOnly = getBooleanValue(value);
		} else if (PARAM_NAME_ACTORS_ONLY.equals(name)) {
			actorsOnly = getBooleanValue(value);
		} else if (PARAM_NAME_ALL_ACTORS.equals(name)) {
			allActors = getBooleanValue(value);
		}
		return super.applyParameter(name, value, obj);
	}

	@Override
	public boolean onStart() {
		super.onStart();

		// With no input handling configured, the step falls back to ALLOW and does not restore the
		// earlier handling when it finishes.
		if (inputHandling == null) {
			inputHandling = GoToSequence.InputHandling.ALLOW;
			restorePreviousInputHandlingOnFinish = false;
		}

		if (!gameFieldOnly) {
			if (allActors) {
				Stage stage = getStage();
				// Without a stage, the current screen's view becomes the root of the recursive
				// block.
				blockInputAllActors(stage == null ? mySequence.goToUtil.screenApi.getScreen().getView() : stage.getRoot());
				// Without a hard block, the game field's actor is made touchable again, so
				// gestures on it reach handle and are filtered per unit there.
				if (!gameFieldHardBlock) {
					ZooView zooView = mySequence.goToUtil.getModel();
					Actor actor = zooView.getUnitViewManager().getActor();
					mySequence.restoreActorTouchability(actor, true);
				}
			} else {
				if (actor != null) {
					blockActorInput();
				}
			}
		}

		if (!actorsOnly) {
			mySequence.goToUtil.zooControllerManager.inputManager.addHandler(this, ZooInputOrder.FILTER);
		}

		// The step completes at once, but the blocking stays in effect until onCleanUp undoes it.
		mySequence.goToUtil.stepComplete(this);
		return true;
	}

	@Override
	public void onCleanUp() {
		mySequence.restoreTouchabilityAllActors();
		ZooView zooView = mySequence.goToUtil.getModel();
		
		zooView.getUnitViewManager().rootRenderer.resetColor();
		cleanUp(zooView);
		
		if (!actorsOnly) {		
			mySequence.goToUtil.zooControllerManager.inputManager.removeHandler(this);
		}
		
		disableTapOnNonGrayed = false;
		disableLongPressOnNonGrayed = true;

		gameFieldHardBlock = false;
		blockViewportPan = true;
		gameFieldOnly = false;
		actorsOnly = false;
		allActors = false;
		
		super.onCleanUp();
	}

	protected void cleanUp(ZooView zooView) {
		for (UnitView unitView : zooView.getUnitViewManager().getViews()) {
			if (blockInput(unitView)) {
				for (UnitViewRenderer renderer : unitView.renderers) {
					renderer.renderer.resetColor();
				}
			}
		}
	}

	private void blockInputAllActors(Actor parent) {
		// Each actor's touchability is recorded in the sequence before it is disabled, so
		// restoreTouchabilityAllActors can bring it back.
		if (!(parent instanceof Window)) { // skip Windows
			mySequence.restoreActorTouchability(parent, false);
			mySequence.storeActorTouchability(parent);
			parent.setTouchable(Touchable.disabled);
		}
		// A Window itself is left touchable, but its children are still visited and blocked.
		if (parent instanceof Group) {
			Array<Actor> children = ((Group)parent).getChildren();
			for (Actor child : children) {
				blockInputAllActors(child);
			}
		}
	}
	
	protected boolean blockInput(UnitView unitView) {
		// A view counts as blocked when its unit passes any filter, or, when componentName is set,
		// when the unit id equals it. Otherwise it is not blocked.
		return isUnitAcceptedByAnyFilter(unitView.getModel()) ? true : (componentName != null ? unitView.getModel().getId().equals(componentName) : false);
	}

	private void blockActorInput() {
		mySequence.restoreActorTouchability(actor, false);
		mySequence.storeActorTouchability(actor);
		actor.setTouchable(Touchable.disabled);
	}

	@Override
	public String toString() {
		String st = super.toString();
		st += ", blockViewportPan=" + blockViewportPan;
		st += ", disableTapOnNonGrayed=" + disableTapOnNonGrayed;
		st += ", disableLongPressOnNonGrayed=" + disableLongPressOnNonGrayed;

		if (gameFieldOnly) {
			st += ", gameFieldOnly";
		}
		if (actorsOnly) {
			st += ", actorsOnly";
		}

		return st;
	}

	@Override
	public boolean handle(ZooGestureEvent event) {
		// Returning true stops the gesture and false lets it through. Pan and pinch return the pan
		// flag directly and skip the per-unit check.
		boolean result = true;
		switch (event.type) {
		case LONG_PRESS:
			if (disableLongPressOnNonGrayed) {
				return result;
			}
			break;
		case TAP:
			if (disableTapOnNonGrayed) {
				return result;
			}
			break;
		case PAN:
			return blockViewportPan;
		case PINCH:
			return blockViewportPan;
		}

		// move the first non-blocked hit object to the front and let the event through
		for (int i = 0; i < event.hitObjs.size; i++) {
			Obj obj = event.hitObjs.get(i);
			if (isUnitNonBlocked(obj.getUnit())) {
				if (i > 0) {
					event.hitObjs.removeIndex(i);
					event.hitObjs.insert(0, obj);
				}
				result = false;
				break;
			}
		}
		return result;
	}
	
	public boolean isUnitNonBlocked(Unit unit) {
		UnitView unitView = mySequence.goToUtil.getModel().getUnitViewManager().findView(unit);
		// A unit with no view is treated as blocked.
		return unitView == null ? false : !blockInput(unitView);
	}

}
