/*
 * Replays queued taps and key presses through the input API, one action at a time. Each emulate
 * call stamps absolute press and release times from the bound model's unit-manager clock, queues
 * the action and calls start, which takes the next action only when none is in progress.
 * runOrSchedule either calls run at once or registers this object as a timed task. run sends the
 * press and reschedules itself for the release, then sends the release and starts the next action.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.automation;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.api.time.model.TimeTask;
import lorvario.common.gdx.api.input.InputApi;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.BindableImpl;

public class AutoTapper extends BindableImpl<ScriptExecutorAutomation> implements Runnable {

	@Autowired
	public InputApi inputApi;

	@Autowired
	public ScreenApi screenApi;

	protected AutoTapAction currentAction;
	protected List<AutoTapAction> actions = new ArrayList<AutoTapAction>();
	private final Vector2 currentTouchPos = new Vector2();

	/**
	 * The event run will send next; touchUp or keyUp means the press has already gone out.
	 */
	private ScheduledEventType scheduledEventType;
	private TimeTask scheduledTask;

	protected enum ScheduledEventType {
		touchDown,
		touchUp,
		keyDown,
		keyUp
	}

	protected void emulateTouchDown(float xWidget, float yWidget, float downDelay, float upDelay) {
		final AutoTapAction action = new AutoTapAction();
		action.xWidget = xWidget;
		action.yWidget = yWidget;
		addAction(action, downDelay, upDelay);
	}

	protected void emulateKeyDown(int key, float downDelay, float upDelay) {
		final AutoTapAction action = new AutoTapAction();
		action.key = key;
		addAction(action, downDelay, upDelay);
	}

	private void addAction(final AutoTapAction action, float downDelay, float upDelay) {
		// Times are absolute: a downDelay of 0.3 at clock 10.0 gives downTime 10.3, and an upDelay
		// of 0.5 then gives upTime 10.8.
		action.downTime = model.getModel().getModel().getModel().unitManager.getTime().getTime() + downDelay;
		action.upTime = action.downTime + upDelay;
		actions.add(action);
		start();
	}

	protected void start() {
		if (currentAction == null) {
			currentAction = popAutoTapAction();
			scheduledEventType = ScheduledEventType.touchDown;
			if (currentAction != null) {
				if (currentAction.key == null) {
					final Screen screen = screenApi.getScreen();
					if (screen != null) {
						// The stage point is converted to screen coordinates; with no screen, the
						// previous touch position is kept.
						currentTouchPos.set(currentAction.xWidget, currentAction.yWidget);
						final Stage stage = screen.getStage();
						stage.stageToScreenCoordinates(currentTouchPos);
						currentTouchPos.y += stage.getViewport().getBottomGutterHeight() * 2;
					}
				} else {
					scheduledEventType = ScheduledEventType.keyDown;
				}
			}
			runOrSchedule();
		}
	}

	protected void stopAndClearActions() {
		actions.clear();
		stop();
		currentAction = null;
	}

	/**
	 * Cancels any pending timed event and, if the press was already sent (state touchUp or keyUp),
	 * sends the matching release so no touch or key is left held.
	 */
	protected void stop() {
		if (scheduledTask != null) {
			if (scheduledTask.isPending()) {
				scheduledTask.cancel();
			}
			switch (scheduledEventType) {
				case touchDown:
					break;
				case touchUp:
					inputApi.touchUp((int) currentTouchPos.x, (int) currentTouchPos.y, 0, 0);
					break;
				case keyDown:
					break;
				case keyUp:
					inputApi.keyUp(currentAction.key);
					break;
			}
			scheduledTask = null;
		}
		scheduledEventType = null;
	}

	protected void runOrSchedule() {
		if (currentAction != null) {
			float delay = 0;
			switch (scheduledEventType) {
				case touchDown:
					delay = currentAction.downTime;
					break;
				case touchUp:
					delay = currentAction.upTime;
					break;
				case keyDown:
					delay = currentAction.downTime;
					break;
				case keyUp:
					delay = currentAction.upTime;
					break;
			}

			// The absolute time becomes a remaining delay clamped at zero: upTime 10.8 at clock
			// 10.6 gives 0.2. A time already past gives 0 and runs at once, so zero-delay actions
			// chain synchronously through run and start.
			delay = Math.max(0, delay - model.getModel().getModel().getModel().unitManager.getTime().getTime());
			assert scheduledTask == null;
			if (delay == 0) {
				run();
			} else {
				scheduledTask = model.getModel().getModel().getModel().unitManager.getTimeTaskManager().addAfter(this, delay);
			}
		}
	}

	protected AutoTapAction popAutoTapAction() {
		return !actions.isEmpty() ? actions.remove(0) : null;
	}

	@Override
	public void run() {
		assert GdxHelper.isGdxThread();

		scheduledTask = null;
		final Stage overlayStage = screenApi.overlayStage;
		// Overlay stage children get no touches while the emulated event is dispatched; afterwards
		// touchability is set to childrenOnly, whatever it was before.
		overlayStage.getRoot().setTouchable(Touchable.disabled);
		switch (scheduledEventType) {
			case touchDown:
				inputApi.touchDown((int) currentTouchPos.x, (int) currentTouchPos.y, 0, 0);
				scheduledEventType = ScheduledEventType.touchUp;
				runOrSchedule();
				break;
			case touchUp:
				// currentAction is cleared before the release so that start below can take the
				// next queued action.
				currentActionComplete();
				inputApi.touchUp((int) currentTouchPos.x, (int) currentTouchPos.y, 0, 0);
				start();
				break;
			case keyDown:
				inputApi.keyDown(currentAction.key);
				scheduledEventType = ScheduledEventType.keyUp;
				runOrSchedule();
				break;
			case keyUp:
				// The key is read first because currentActionComplete clears currentAction.
				final Integer key = currentAction.key;
				currentActionComplete();
				inputApi.keyUp(key);
				start();
				break;
		}
		overlayStage.getRoot().setTouchable(Touchable.childrenOnly);
	}

	protected void currentActionComplete() {
		currentAction = null;
	}
}
