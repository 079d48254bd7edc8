/*
 * Queues viewport-centering requests for a bound ZooView and hands them one at a time to a
 * ViewportCenteringAction, which reports back through targetCenteringComplete. Each centerTo...
 * overload fills a new target and passes it to addTarget. addTarget first discards queued or
 * running work that has no completion callback, so a new request replaces plain ones. While work
 * is pending, this class is registered with the input manager as a FILTER handler, so any gesture
 * drops the non-callback work. It also listens for the removal of target units, so their targets
 * are dropped.
 */
package com.cm.gfarm.api.zooview.impl.common.viewportcenterer;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript.CenteringType;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.input.ZooInputHandler;
import com.cm.gfarm.input.ZooInputOrder;

import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Callable.CP;
import lorvario.util.math.PointFloat;

/**
 * Centers viewport to a unit-target or fixed model coordinates.
 */

public class ViewportCenterer extends BindableImpl<ZooView> implements ZooInputHandler, Callable.CP<Unit> {

	@Autowired
	public ZooViewApi zooViewApi;

	/**
	 * Holds the target being centered now; that target has already been popped from targets, so
	 * targets holds only the waiting ones.
	 */
	private final ViewportCenteringAction centeringAction = new ViewportCenteringAction();

	public Array<ViewportCentererTarget> targets = new Array<ViewportCentererTarget>();

	@Override
	public void init() {
		super.init();
		// Links the action back to this class so that it can report completion through
		// targetCenteringComplete.
		centeringAction.parent = this;
	}

	@Override
	public void onUnbind(ZooView modelElement) {
		super.onUnbind(modelElement);
		// Unbinding drops every target, including those with callbacks, and interrupts the one
		// that is running.
		removeTargets(false);
	}

	// ----------
	// Scrolling to Unit
	// ----------

	public ViewportCentererTarget centerToUnit(Unit unit, float duration, float velocity, CenteringType centeringType, Float endScale,
		Float scaleChangeSpeed, CP<ViewportCenterer> callback) {
		ViewportCentererTarget target = createTarget();
		target.unit = unit;
		target.velocity = velocity;
		target.duration = duration;
		target.centeringType = centeringType;
		target.viewportCenterCallback = callback;
		// Having a callback implies stopping on arrival; without a callback the flag is false.
		target.stopMovingWhenTargetReached = callback != null;
		target.endScale = endScale;
		// scaleChangeSpeed is unboxed into a float field, so it must be non-null whenever endScale
		// is given; with no endScale it keeps its default of 0.
		if (endScale != null) {
			target.scaleChangeSpeed = scaleChangeSpeed;
		}
		addTarget(target);
		return target;
	}

	public ViewportCentererTarget centerToUnit(Unit unit, float duration, float velocity, CenteringType centeringType, Float endScale,
		Float scaleChangeSpeed, boolean stopMovingWhenTargetReached) {
		ViewportCentererTarget target = createTarget();
		target.unit = unit;
		target.velocity = velocity;
		target.duration = duration;
		target.centeringType = centeringType;
		// This overload never sets a callback, so a later addTarget or any gesture discards the
		// target through removeTargets(true).
		target.viewportCenterCallback = null;
		target.stopMovingWhenTargetReached = stopMovingWhenTargetReached;
		target.endScale = endScale;
		if (endScale != null) {
			target.scaleChangeSpeed = scaleChangeSpeed;
		}
		addTarget(target);
		return target;
	}

	public ViewportCentererTarget centerToUnit(Unit unit) {
		// Default go-to: duration and velocity come from the view info, with STRICT centering, no
		// scale change and a stop on arrival.
		return centerToUnit(unit, 
			zooViewApi.info.viewportCenterMaxDurationGoTo, 
			zooViewApi.info.viewportCenterVelocityGoTo, 
			CenteringType.STRICT, null, null, true);
	}

	// ----------
	// Scrolling to static model coordinates
	// ----------

	public ViewportCentererTarget centerToStaticModelPos(ObjInfo objInfo, float xWorld, float yWorld, float duration, float velocity, 
		CenteringType centeringType, Float endScale, Float scaleChangeSpeed, CP<ViewportCenterer> callback) {
		ViewportCentererTarget target = createTarget();
		target.objInfo = objInfo;
		target.xModel = xWorld;
		target.yModel = yWorld;
		target.velocity = velocity;
		target.duration = duration;
		target.centeringType = centeringType;
		target.viewportCenterCallback = callback;
		target.stopMovingWhenTargetReached = callback != null;
		target.endScale = endScale;
		if (endScale != null) {
			target.scaleChangeSpeed = scaleChangeSpeed;
		}
		addTarget(target);
		return target;
	}

	public ViewportCentererTarget centerToStaticModelPos(ObjInfo objInfo, float xWorld, float yWorld, float duration, float velocity, 
		CenteringType centeringType, Float endScale, Float scaleChangeSpeed, boolean stopMovingWhenTargetReached) {
		ViewportCentererTarget target = createTarget();
		target.objInfo = objInfo;
		target.xModel = xWorld;
		target.yModel = yWorld;
		target.velocity = velocity;
		target.duration = duration;
		target.centeringType = centeringType;
		target.stopMovingWhenTargetReached = stopMovingWhenTargetReached;
		target.endScale = endScale;
		if (endScale != null) {
			target.scaleChangeSpeed = scaleChangeSpeed;
		}
		addTarget(target);
		return target;
	}

	/**
	 * Uses the same defaults as centerToUnit(Unit), but aims at a fixed point and sets no ObjInfo.
	 */
	public ViewportCentererTarget centerToStaticModelPos(float xWorld, float yWorld) {
		ViewportCentererTarget target = createTarget();
		target.xModel = xWorld;
		target.yModel = yWorld;
		target.velocity = zooViewApi.info.viewportCenterVelocityGoTo;
		target.duration = zooViewApi.info.viewportCenterMaxDurationGoTo;
		target.centeringType = CenteringType.STRICT;
		target.stopMovingWhenTargetReached = true;
		addTarget(target);
		return target;
	}
	
	
	// ----------

	public ViewportCentererTarget createTarget() {
		return new ViewportCentererTarget();
	}

	public void addTarget(ViewportCentererTarget target) {
		// Registering as a remove listener lets call(Unit) drop this target if its unit is removed
		// before or during centering.
		if (target.unit != null) {
			target.unit.removeListeners().add(this);
		}
		// Drops pending work that has no callback. For example, with plain A queued and plain B
		// running, both are released and B is interrupted, so the new target starts at once.
		removeTargets(true);
		if (targets.size == 0) {
			// user gestures cancel centering, see handle()
			getModel().zooControllerManager.inputManager.addHandler(this, ZooInputOrder.FILTER);
		}
		targets.add(target);
		startIfNotRunning();
	}

	private void startIfNotRunning() {
		// Starts the head of the queue only when the action is idle; the target leaves the queue
		// as it starts.
		if (targets.size > 0 && !centeringAction.isRunning()) {
			centeringAction.start(targets.removeIndex(0));
		}
	}

	private void removeTargets(boolean keepCallbackTargets) {
		while (targets.size > 0) {
			ViewportCentererTarget target = targets.get(0);
			// This early return keeps the target and everything behind it, and it also leaves the
			// running target untouched.
			if (keepCallbackTargets && target.viewportCenterCallback != null) {
				return;
			}
			releaseTarget(targets.removeIndex(0));
		}
		ViewportCentererTarget target = centeringAction.getCurrentTarget();
		// The running target is interrupted unless callback targets are being kept and it has a
		// callback.
		if (target != null && (!keepCallbackTargets || target.viewportCenterCallback == null)) {
			centeringAction.interrupt();
			releaseTarget(target);
		}
	}

	private void releaseTarget(ViewportCentererTarget target) {
		if (target.unit != null) {
			target.unit.removeListeners().remove(this);
		}
		// The gesture handler is removed only once nothing is queued, and the removal is skipped
		// when the controller manager is no longer bound.
		if (targets.size == 0 && getModel().zooControllerManager.isBound()) {
			getModel().zooControllerManager.inputManager.removeHandler(this);
		}
	}

	public void cancelCentering() {
		removeTargets(false);
	}

	public void targetCenteringComplete(ViewportCentererTarget target) {
		// The callback is read before the target is released, and it runs before the next queued
		// target starts.
		CP<ViewportCenterer> viewportCenterCallback = target.viewportCenterCallback;
		releaseTarget(target);
		if (viewportCenterCallback != null) {
			viewportCenterCallback.call(this);
		}
		startIfNotRunning();
	}

	// ----------
	// Unit listener
	// ----------

	@Override
	public void call(Unit unit) {
		// Units are matched by getRef() rather than by object identity; the index advances only
		// when nothing was removed, because removeIndex shifts the later entries down.
		for (int i = 0; i < targets.size; ) {
			ViewportCentererTarget target = targets.get(i);
			if (target.unit != null && target.unit.getRef() == unit.getRef()) {
				releaseTarget(targets.removeIndex(i));
			} else {
				i++;
			}
		}
		ViewportCentererTarget target = centeringAction.getCurrentTarget();
		if (target != null && target.unit != null && target.unit.getRef() == unit.getRef()) {
			centeringAction.interrupt();
			releaseTarget(target);
		}
		// Resumes with the next waiting target when the running one was dropped.
		startIfNotRunning();
	}

	// ----------
	// Input handling
	// ----------

	@Override
	public boolean handle(ZooGestureEvent event) {
		// Any gesture drops queued and running centering that has no callback, while callback
		// targets keep moving.
		removeTargets(true);
		startIfNotRunning();
		return false;
	}

	public PointFloat getBoundsCenterView() {
		return centeringAction.getBoundsCenterView();
	}
}
