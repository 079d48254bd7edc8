/*
 * Runs circus acts on a stage view using two slots: one for a background act and one for a
 * foreground act. Each slot is filled by a random pick of the matching kind from the current act
 * list. Acts call back through circusActStopped, circusActActivated and circusActPassivated, and
 * each callback may unbind the finished act and start the next one. A new list given while acts
 * are still running waits in scheduledActTypes until both slots are empty.
 */
package com.cm.gfarm.ui.components.circus.stage;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.ui.components.circus.CircusStageView;

import lorvario.util.lang.Bindable;

public class CircusShowLogic extends Bindable.Impl<CircusStageView> {

	private CircusAct currentActView;
	private CircusAct currentBackgroundActView;
	private Array<CircusAct> actTypes;
	private Array<CircusAct> scheduledActTypes;
	
	@Override
	public void onUnbind(CircusStageView model) {
		super.onUnbind(model);

		if (currentActView != null) {
			currentActView.unbindSafe();
			currentActView = null;
		}
		if (currentBackgroundActView != null) {
			currentBackgroundActView.unbindSafe();
			currentBackgroundActView = null;
		}
		actTypes = null;
	}
	
	public void startShow(Array<CircusAct> actTypes) {
		// If the list is the same instance as the current one, nothing happens.
		if (this.actTypes != actTypes) {
			if (this.actTypes != null || currentActView != null || currentBackgroundActView != null) {
				// A running show is stopped first. The new list starts from circusActStopped once
				// both slots are empty, or right away if they already are.
				stopShow();
				if (currentActView == null && currentBackgroundActView == null) {
					this.actTypes = actTypes;
					startNextAct();
				} else {
					scheduledActTypes = actTypes;
				}
			} else {
				this.actTypes = actTypes;
				startNextAct();
			}
		}
	}
	
	public void stopShow() {
		scheduledActTypes = null;
		// Asks bound acts to stop gracefully. A slot whose act is already unbound is cleared at
		// once.
		if (actTypes != null) {
			actTypes = null;
			
			if (currentActView != null) {
				if (!currentActView.isBound()) {
					currentActView = null;
				} else if (!currentActView.isStopping()) {
					currentActView.stop(false);
				}
			}
			if (currentBackgroundActView != null) {
				if (!currentBackgroundActView.isBound()) {
					currentBackgroundActView = null;
				} else if (!currentBackgroundActView.isStopping()) {
					currentBackgroundActView.stop(false);
				}
			}
		}
	}

	public void circusActStopped(CircusAct circusActView) {
		// Unbinding here frees the slot so it can be refilled below.
		if (circusActView == currentActView) {
			currentActView.unbindSafe();
			currentActView = null;
		} else
		if (currentBackgroundActView == circusActView) {
			currentBackgroundActView.unbindSafe();
			currentBackgroundActView = null;
		}
		
		// While a list is active, any stopped act triggers the next pick. Otherwise a waiting list
		// starts only once both slots are empty.
		if (actTypes != null) {
			startNextAct();
		} else	if (currentActView == null && currentBackgroundActView == null && scheduledActTypes != null) {
			actTypes = scheduledActTypes;
			startNextAct();
		}
	}

	/**
	 * When the background act becomes active, a waiting foreground act that allows sharing may
	 * bind.
	 */
	public void circusActActivated(CircusAct circusActView) {
		if (currentBackgroundActView == circusActView) {
			startNextAct();
		}
	}

	public void circusActPassivated(CircusAct circusActView) {
		if (currentBackgroundActView == circusActView) {
			// When the background act goes passive, the current foreground act is ended.
			if (currentActView != null && currentActView.isBound() && !currentActView.isStopping()) {
				currentActView.stop(false);
			}
		}
	}

	private void startNextAct() {
		if (currentBackgroundActView == null) {
			currentBackgroundActView = getRandomAct(true);
		}
		// The background act binds only if no foreground act is current or if it allows sharing.
		if (currentBackgroundActView != null && !currentBackgroundActView.isBound()) {
			if (currentActView == null || currentBackgroundActView.allowsSimultaneousActs()) {
				currentBackgroundActView.bind(getModel());
			}
		}

		if (currentActView == null) {
			currentActView = getRandomAct(false);
		}
		if (currentActView == null || currentActView.isBound()) {
			return;
		}
		
		// A foreground act that refuses sharing stops the background act and returns without
		// binding. A foreground act that allows sharing waits until the background act is active.
		if (currentBackgroundActView != null) {
			if (!currentActView.allowsSimultaneousActs()) {
				currentBackgroundActView.stop(false);
				return;
			} else if (!currentBackgroundActView.isActive()) {
				return;
			}
		}
		
		currentActView.bind(getModel());
	}

	/**
	 * Counts the acts of the wanted kind, draws an index below that count, and walks to that
	 * match. XOR skips acts whose isBackground differs. For example, with [fg, bg, fg] and
	 * background false, the count is 2 and index 1 returns the third act. If nothing matches, the
	 * result is null.
	 */
	private CircusAct getRandomAct(boolean background) {
		int actsCount = 0;
		for (int i = 0; i < actTypes.size; i++) {
			if (actTypes.get(i).isBackground() ^ background) continue;
			actsCount++;
		}
		int randomActIndex = (int)(Math.random() * actsCount);
		if (randomActIndex >= actTypes.size) {
			randomActIndex--;
		}
		
		for (int i = 0; i < actTypes.size; i++) {
			CircusAct act = actTypes.get(i);
			if (actTypes.get(i).isBackground() ^ background) continue;
			if (randomActIndex <= 0) {
				return act;
			}
			randomActIndex--;
		}
		
		return null;
	}

}
