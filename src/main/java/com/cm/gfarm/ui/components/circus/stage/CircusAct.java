/*
 * Base class for one circus stage act. It binds to a stage view and runs its per-frame logic
 * through a scene2d action. It stops itself either when a timer ends or when it is unbound.
 * Subclasses supply onAct and onStop, and they report whether the show scheduler may run them
 * alongside other acts.
 */
package com.cm.gfarm.ui.components.circus.stage;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.cm.gfarm.ui.components.circus.CircusStageView;

import lorvario.common.api.time.model.TimeTask;
import lorvario.util.lang.Bindable;

public abstract class CircusAct extends Bindable.Impl<CircusStageView> implements Runnable {
	/** in seconds  */
	public float totalDurationSec = -1;
	private boolean stopInProgress = false;
	private TimeTask scheduledTask;

	private Action action = new Action() {
		@Override
		public boolean act(float delta) {
			onAct(delta);
			// Returning false keeps the action attached until onUnbind removes it.
			return false;
		}
	};

	@Override
	public void onBind(CircusStageView model) {
		super.onBind(model);
		stopInProgress = false;
		if (totalDurationSec > 0) {
			scheduledTask = model.getModel().getZoo().unitManager.getTimeTaskManager().addAfter(this, totalDurationSec);
		}
		model.getView().addAction(action);
	}

	@Override
	public void onUnbind(CircusStageView model) {
		model.getView().removeAction(action);
		if (scheduledTask != null) {
			scheduledTask.cancel();
			scheduledTask = null;
		}
		super.onUnbind(model);
		// This runs after the view is detached. Because of the guard in stop, onStop fires here
		// only if no timed or explicit stop happened during this binding.
		stop(true);
		totalDurationSec = -1;
	}

	public abstract boolean isActive();
	public abstract void onAct(float delta);
	protected abstract boolean allowsSimultaneousActs();
	protected abstract boolean isBackground();

	@Override
	public void run() {
		scheduledTask = null;
		stop(false);
	}

	public void stop(boolean immediate) {
		if (!stopInProgress) {
			stopInProgress = true;
			onStop(immediate);
		}
	}
	
	public boolean isStopping() {
		return stopInProgress;
	}

	protected abstract void onStop(boolean immediate);

	protected float getRandomFloat(float min, float max) {
		// The result is uniform in [min, max). For example, min 2 and max 5 gives 2 plus a value
		// just under 3 at most.
		return (float)(Math.random() * (max - min)) + min;
	}

}
