/*
 * Sponge mini game: the progress bar counts down the game lifetime and each round drains it, while
 * fast enough swipes add to a separate sum. The state becomes fulfilled when the sum reaches 100
 * or the countdown hits zero.
 */
package com.cm.gfarm.api.zoo.model.management.rules;

import com.cm.gfarm.api.zoo.model.management.tasks.ManagementMiniGameState;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;

import lorvario.util.lang.GenericBean;

public class SpongeRule extends MiniGameRule {

	private float sum;

	private int currentTip;
	
	private long lastSwipeTime;
	
	public void init(ManagementTask task) {
		super.init(task);
		progress.setFloat(progress.getProgressMax());
		sum = 0;
		currentTip = 0;
	}

	@Override
	protected boolean onRound(float dt) {
		if (gameState.isNot(ManagementMiniGameState.progress)) {
			return false;
		}

		progress.add(-dt);
		if (progress.getFloat() <= 0) {
			gameState.set(ManagementMiniGameState.fulfilled);
			return false;
		}
		
		return true;
	}
	
	@Override
	public void startMiniGame() {
		super.startMiniGame();
		// Replaces the 0 to 100 range set by init so the bar shows the time left, e.g. a lifetime
		// of 20 gives a bar running from 20 down to 0.
		progress.setRange(0, lifetime);
		progress.setFloat(lifetime);
		this.lastSwipeTime = GenericBean.systime();
	}

	@Override
	public void applyProgress(float dx) {
		long systemTime = GenericBean.systime();
		// Swipe speed in dx per second, e.g. dx 0.5 over 250 ms gives 2. The time stamp updates
		// even when a slow swipe is ignored, and a zero gap with a positive dx gives an infinite
		// speed.
		float currentSpeed = 1000 * dx / (systemTime - this.lastSwipeTime);
		this.lastSwipeTime = systemTime;
		if (currentSpeed < info.minSwipeSpeed) {
			return;
		}
		float progressPoints = info.progressPerAction * dx;
		sum += progressPoints;

		if (sum >= 100) {
			gameState.set(ManagementMiniGameState.fulfilled);
		}

		if (info.progressPointsForHint != null) {
			// One threshold is checked per call, in order; the tip shows and the index advances
			// only once the sum reaches that threshold.
			if (currentTip < info.progressPointsForHint.length) {
				boolean tipShown = sum >= info.progressPointsForHint[currentTip];
				showTip.setBoolean(tipShown);
				if (tipShown) {
					currentTip++;
				}
			}
		}
	}

	public float getAdditionalProgress() {
		// Sum as a fraction of 100, e.g. 50 gives 0.5.
		return sum / 100f;
	}

	@Override
	public boolean isDoubleRewardReached() {
		return sum >= info.targetProgress;
	}

}
