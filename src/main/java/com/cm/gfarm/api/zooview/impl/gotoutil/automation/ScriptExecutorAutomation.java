/*
 * Feeds emulated input to the scripts executor it is bound to while the autoTap debug setting is
 * on. Turning the setting on starts the tapper and registers for script-running and popup-state
 * changes. When a step starts running, it is either forced or first given the tap, long press or
 * zoo-mode change it waits for. When running stops, the tapper queue is cleared. Tap targets are
 * unit bounds centers mapped into stage coordinates, which the AutoTapper converts to screen
 * points.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.automation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.math.Vector2;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.automation.Automation;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.tips.Tip;
import com.cm.gfarm.api.zooview.impl.gotoutil.ForceScriptExecutorCallback;
import com.cm.gfarm.api.zooview.impl.gotoutil.PopupStateDetector;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptsExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.WaitForBroadcastEventScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.WaitForPopupScriptExecutor;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.context.annotations.Preferences;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;

@Bean
public class ScriptExecutorAutomation
		extends BindableImpl<ScriptsExecutor>
		implements LifecycleListener, ForceScriptExecutorCallback, Callable.CP<PopupStateDetector.PopupStateDetectorCallback> {

	private static final Vector2 tmpVec = new Vector2();
	private static final PointFloat tmpPoint = new PointFloat();

	@Preferences
	public ZooDebugSettings zooDebugSettings;

	@Autowired
	public AutoTapper exactTapper;
	@Autowired
	public FastRandomTapper fastRandomTapper;
	@Autowired
	public ZooControllerManager zooControllerManager;

	/**
	 * The tapper that receives all emulated input; init sets it to exactTapper.
	 */
	private AutoTapper autoTapper;

	private boolean applicationPaused = false;
	private boolean started = false;
	/**
	 * Delays passed to the tapper, copied from the automation info in onBind; they stay 0 when the
	 * automation is not created or not bound.
	 */
	private float touchDownDelay;
	private float touchDownDelayLongPress;
	private float touchUpDelayLongPress;
	private float keyUpDelay;
	private float backKeyDownDelay;

	@Override
	public void init() {
		super.init();
		autoTapper = exactTapper;
	}

	@Override
	public void onBind(ScriptsExecutor model) {
		super.onBind(model);
		// Binding the tapper to this object gives it the model chain it reads the clock and the
		// timed-task manager from.
		autoTapper.bind(this);
		zooDebugSettings.autoTap.addListener(zooDebugSettingsListener, true);
		if (model.getZoo().automation.created()) {
			Automation automation = model.getZoo().automation.get();
			if (automation.isBound()) {
				touchDownDelay = automation.info.touchDownDelay;
				touchDownDelayLongPress  = automation.info.touchDownDelayLongPress;
				touchUpDelayLongPress = automation.info.touchUpDelayLongPress;
				backKeyDownDelay  = automation.info.backKeyDownDelay;
				keyUpDelay = automation.info.keyUpDelay;
			}
		}

		// Lifecycle callbacks keep applicationPaused current for emulateLongPress.
		Gdx.app.addLifecycleListener(this);
	}

	@Override
	public void onUnbind(ScriptsExecutor model) {
		zooDebugSettings.autoTap.removeListener(zooDebugSettingsListener);
		stop();
		autoTapper.unbindSafe();
		Gdx.app.removeLifecycleListener(this);
		super.onUnbind(model);
	}

	private void start() {
		if (!started) {
			autoTapper.start();
			model.scriptExecutorRunning.addListener(scriptsRunningListener, true);
			model.popupStateDetector.addListener(this);
			started = true;
		}
	}

	private void stop() {
		if (started) {
			model.popupStateDetector.removeListener(this);
			model.scriptExecutorRunning.removeListener(scriptsRunningListener);
			autoTapper.stop();
			started = false;
		}
	}

	/**
	 * Maps the bounds center from model to widget coordinates, then adds the widget origin in
	 * stage coordinates to give a stage point. The result is the shared static tmpPoint, so it
	 * must be read before the next call overwrites it.
	 */
	private PointFloat calculateBoundsCenterPointScreen(RectFloat bounds) {
		float centerXModel = bounds.getCenterX();
		float centerYModel = bounds.getCenterY();
		UnitViewManager uvm = model.getModel().unitViewManager;
		uvm.modelToWidget(centerXModel, centerYModel, tmpPoint);
		tmpVec.set(0, 0);
		uvm.widget.localToStageCoordinates(tmpVec);
		tmpPoint.x += tmpVec.x;
		tmpPoint.y += tmpVec.y;
		return tmpPoint;
	}

	@Override
	public void emulateTap(Unit unit) {
		RectFloat bounds = unit.get(Obj.class).bounds;
		PointFloat pf = calculateBoundsCenterPointScreen(bounds);
		emulateTap((int) pf.x, (int) pf.y);
	}

	@Override
	public boolean emulateLongPress(Unit unit) {
		// While the app is paused no long press is queued, and false tells the caller to fall
		// back.
		if (applicationPaused) {
			return false;
		}

		RectFloat bounds = unit.get(Obj.class).bounds;
		PointFloat pf = calculateBoundsCenterPointScreen(bounds);
		emulateLongPress((int) pf.x, (int) pf.y);
		return true;
	}

	@Override
	public void emulateTap(int xWidget, int yWidget) {
		// A tap waits touchDownDelay before the press and then holds for the same delay.
		autoTapper.emulateTouchDown(xWidget, yWidget, touchDownDelay, touchDownDelay);
	}

	@Override
	public void emulateLongPress(int xWidget, int yWidget) {
		// A configured release delay of 0 is replaced by a hold of 3.0, so a long press is not
		// released at once.
		autoTapper.emulateTouchDown(xWidget, yWidget, touchDownDelayLongPress, touchUpDelayLongPress == 0 ? 3.0f : touchUpDelayLongPress);
	}

	@Override
	public void emulateBackButton() {
		autoTapper.emulateKeyDown(Keys.BACK, backKeyDownDelay, keyUpDelay);
	}

	@Override
	public void pause() {
		applicationPaused = true;
	}

	@Override
	public void resume() {
		applicationPaused = false;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void call(PopupStateDetector.PopupStateDetectorCallback callback) {
		// Popup state changes reach the automation model only when it is created and bound.
		if (model.getZoo().automation.created()) {
			Automation automation = model.getZoo().automation.get();
			if (automation.isBound()) {
				model.getZoo().automation.get().popupStateChanged(callback.popupType, callback.popupState);
			}
		}
	}

	private HolderListener<MBoolean> scriptsRunningListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			// Only a change to running triggers input; a change away from running cancels both
			// queued and pending input.
			if (newValue.value) {
				ScriptExecutor<?> step = model.getCurrentScriptExecutor();
				if (step.isForceable()) {
					if (step instanceof WaitForPopupScriptExecutor) {
						WaitForPopupScriptExecutor waitForPopupStep = (WaitForPopupScriptExecutor) step;
						// For a building-allocation popup, the last found unit is long-pressed
						// instead of forcing the step. If the long press is refused because the
						// app is paused, a Building is put into move mode directly. The return
						// skips step.force; with no unit found, the step is forced as usual.
						if (PopupType.BuildingAllocationController.equals(waitForPopupStep.getModel().popupToOpen)) {
							Unit unit = model.getLastFoundUnit();
							if (unit != null) {
								if (!emulateLongPress(unit)) {
									if (unit.containsComponent(Building.class)) {
										Building building = unit.get(Building.class);
										building.beginMove();
									}
								}
								return;
							}
						} else if (PopupType.ShopView.equals(waitForPopupStep.getModel().popupToOpen)) {
							// Shop popups are opened by switching the zoo mode before the step is
							// forced.
							zooControllerManager.setZooMode(ZooMode.shop);
						} else if (PopupType.CuriosityView.equals(waitForPopupStep.getModel().popupToOpen)) {
							zooControllerManager.setZooMode(ZooMode.curiosityShop);
						}
					}
					step.force(ScriptExecutorAutomation.this);
				} else if (step instanceof WaitForBroadcastEventScriptExecutor) {
					WaitForBroadcastEventScriptExecutor waitForBroadcastEventStep = (WaitForBroadcastEventScriptExecutor) step;
					if (ZooEventType.visitorConsumeTip.name().equals(waitForBroadcastEventStep.getModel().event)) {
						Unit unit = model.getLastFoundUnit();
						if (unit != null) {
							if (unit.containsComponent(Tip.class)) {
								emulateTap(unit);
							}
						}
					}
				}
			} else {
				autoTapper.stopAndClearActions();
			}
		}
	};

	private HolderListener<MBoolean> zooDebugSettingsListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			// stop runs first so that start, guarded by started, registers again on every change
			// to true; a change to false leaves everything stopped.
			stop();
			if (newValue.value) {
				start();
			}
		}
	};
}
