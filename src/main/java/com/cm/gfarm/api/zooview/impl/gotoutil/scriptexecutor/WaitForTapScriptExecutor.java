/*
 * Executor that waits for a tap on one of three kinds of target: a positioned actor, anywhere on
 * the stage, or a unit, obstacle or statik in the zoo. An actor target gets a capture click
 * listener, everywhere mode adds a full-stage interceptor actor, and zoo targets register this
 * executor as a FILTER-order gesture handler. While running, it also serves as the batch's actor
 * hit filter and reports hits only for its own target. Actor and interceptor taps finish through
 * resumeAndStop, which removes the listeners, resets input handling and completes after 0.2; zoo
 * taps complete directly from handle.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputInterceptorGroup;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.WaitForTapScript;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zooview.impl.gotoutil.ForceScriptExecutorCallback;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.input.ZooInputHandler;
import com.cm.gfarm.input.ZooInputOrder;

import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.util.lang.Holder;

public class WaitForTapScriptExecutor extends PositionableScriptExecutor<WaitForTapScript> implements InputInterceptorGroup.ActorHitFilter, ZooInputHandler, Runnable {
	
	private TimeTask scheduledTask;
	ClickListener clickListener = null;
	/**
	 * An invisible actor used in everywhere mode. It is created with the executor and gets its
	 * listener in init, and is then attached and removed on each run.
	 */
	private final Actor eventsInterceptor = new Actor();
	private boolean unitInputHandlerAdded = false;

	@Override
	public void init() {
		super.init();
		eventsInterceptor.setName("waitForTapStepEventsInterceptor");
		
		// touchDown must return true for scene2d to deliver the matching touchUp, which is where
		// the tap is counted.
		eventsInterceptor.addListener(new InputListener() {
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Ignores taps after completion is scheduled or while the executor is not running.
				if (scheduledTask == null && running) {
					resumeAndStop();
				}
			}
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});
	}
	
	@Override
	public boolean onStart() {
		// A failed base start aborts only outside everywhere mode. In everywhere mode the executor
		// continues without a positioned actor.
		if (super.onStart() == false && model.everywhere == false) {
				return false;
		}
		// With no handling configured, input is allowed and the model itself is marked to restore
		// the previous handling when the script finishes.
		if (inputHandling == null) {
			inputHandling = ScriptBatch.InputHandling.ALLOW;
			model.restorePreviousInputHandlingOnFinish = true;
		}
		
		myBatch.addActorHitFilter(this);
		
		if (actor != null) {
			clickListener = new ClickListener() {
				
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Clicks on a disabled button do not count.
					if ((actor instanceof Button) && ((Button) actor).isDisabled()) {
						return;
					}
					if (scheduledTask == null && running) {
						resumeAndStop();
					}
				}
			};
			actor.addCaptureListener(clickListener);
		}
		else if (model.everywhere) {
			if (model.inputHandling != ScriptBatch.InputHandling.STOP_AND_PASS) {
				eventsInterceptor.setPosition(0, 0);
				final Stage stage = getStage();
				// The interceptor covers the stage size read at start, so later stage resizes are
				// not followed.
				eventsInterceptor.setSize(stage.getWidth(), stage.getHeight());
				stage.getRoot().addActor(eventsInterceptor);
			}
		}
		else {
			// The short-circuit stops at the first kind found: a found unit skips the obstacle and
			// statik lookups. If none is found, no tap listener of any kind is added.
			if (findUnit() != null || findObstacle() != null || findStatik() != null){
				myBatch.scriptsExecutor.zooControllerManager.inputManager.addHandler(this, ZooInputOrder.FILTER);
				unitInputHandlerAdded = true;
			}
		}
		return true;
	}
	
	/**
	 * The listeners are removed before the delay so further taps cannot schedule a second
	 * completion. Input handling is cleared on both executors before it is re-applied.
	 */
	private void resumeAndStop() {
		if (scheduledTask != null) {
			return;
		}
		stopInputListenersIfAny();
		myBatch.scriptsExecutor.currentInputHandling = null;
		inputHandling = null;
		myBatch.scriptsExecutor.applyInputHandling(true);
		scheduledTask = myBatch.scriptsExecutor.getModel().getModel().unitManager.getTimeTaskManager().addAfter(this, 0.2f);
	}
	
	@Override
	public void onStop() {
		if (scheduledTask != null) {
			if (scheduledTask.isPending()) {
				scheduledTask.cancel();
			}
			scheduledTask = null;
		}
		stopInputListenersIfAny();
		myBatch.removeActorHitFilter(this);
		super.onStop();
	}
	
	private void stopInputListenersIfAny() {
		if (unitInputHandlerAdded) {
			myBatch.scriptsExecutor.zooControllerManager.inputManager.removeHandler(this);
			unitInputHandlerAdded = false;
		}
		// Removing an actor that has no parent does nothing in scene2d, so this call is harmless
		// outside everywhere mode.
		eventsInterceptor.remove();
		if (actor != null) {
			actor.removeCaptureListener(clickListener);
			// Clearing the reference means that after a stop, actorHit and force no longer treat
			// this as an actor target.
			actor = null;
		}
		clickListener = null;
	}
	
	
	@Override
	public void onCleanUp() {
		super.onCleanUp();
		clickListener = null;
		unitInputHandlerAdded = false;
	}

	@Override
	public void run() {
		scheduledTask = null;
		myBatch.scriptsExecutor.scriptExecutionComplete(this);
	}
	
	@Override
	public boolean handle(final ZooGestureEvent event) {
		switch (event.type) {
			// Only the first kind of target that resolves is tested: the unit is matched by ref,
			// the obstacle and statik by identity. Once an earlier kind resolves, later kinds are
			// not tried even if the tap missed.
			case TAP:
				Unit unitByParameters = findUnit();
				if (unitByParameters != null) {
					for (Obj obj : event.hitObjs) {
						if (obj.getUnit().getRef() == unitByParameters.getRef()) {
							myBatch.scriptsExecutor.scriptExecutionComplete(this);
						}
					}
					break;
				}
				Obstacle obstacle = findObstacle();
				if (obstacle != null) {
					for (Obstacle o : event.hitObstacles) {
						if(o == obstacle){
							myBatch.scriptsExecutor.scriptExecutionComplete(this);
						}
					}
					break;
				}
				Statik statik = findStatik();
				if(statik != null) {
					for (Statik s : event.hitStatiks) {
						if (s == statik){
							myBatch.scriptsExecutor.scriptExecutionComplete(this);
						}
					}
				}
				break;
			default:
				break;
		}
		// Returns false whether or not the tap matched.
		return false;
	}
	
	@Override
	public boolean isForceable() {
		return true;
	}

	@Override
	public void force(ForceScriptExecutorCallback callback) {
		// The long-press and tap branches mirror each other. An actor target is pressed at the
		// centre of its stage bounds (for example, x 100 and width 50 give 125), everywhere mode
		// presses at 1,1, and a zoo target is pressed only when a unit resolves, so obstacle and
		// statik targets are never forced.
		if (model.longPress) {
			if (actor != null) {
				Rectangle bounds = ActorHelper.calculateBounds(actor, true);
				callback.emulateLongPress((int) (bounds.x + bounds.width / 2f), (int) (bounds.y + bounds.height / 2f));
			}
			else {
				if (model.everywhere) {
					callback.emulateLongPress(1, 1);
				}
				else {
					Unit unitByParameters = findUnit();
					if (unitByParameters != null) {
						callback.emulateLongPress(unitByParameters);
					}
				}
			}
		}
		else {
			if (actor != null) {
				Rectangle bounds = ActorHelper.calculateBounds(actor, true);
				callback.emulateTap((int) (bounds.x + bounds.width / 2f), (int) (bounds.y + bounds.height / 2f));
			}
			else {
				if (model.everywhere) {
					callback.emulateTap(1, 1);
				}
				else {
					Unit unitByParameters = findUnit();
					if (unitByParameters != null) {
						callback.emulateTap(unitByParameters);
					}
				}
			}
		}
	}

	/**
	 * Reports a hit and stores the actor only in three cases: the target actor or an actor linked
	 * to it through ActorHelper.isAncestor, the interceptor in everywhere mode, or the unit view
	 * actor and actors linked to it while a zoo handler is registered.
	 */
	@Override
	public boolean actorHit(Actor actor, Holder<Actor> actorHolder, float x, float y, boolean touchable) {
		if (this.actor != null) {
			if (this.actor == actor || ActorHelper.isAncestor(actor, this.actor)) {
				actorHolder.set(actor);
				return true;
			}
		}
		else if (model.everywhere) {
			if (eventsInterceptor == actor) {
				actorHolder.set(actor);
				return true;
			}
		}
		else if (unitInputHandlerAdded) {
			ZooView zooView = myBatch.scriptsExecutor.getModel();
			if (zooView.unitViewManager.getActor() == actor || ActorHelper.isAncestor(actor, zooView.unitViewManager.getActor())) {
				actorHolder.set(actor);
				return true;
			}
		}
		return false;
	}
}
