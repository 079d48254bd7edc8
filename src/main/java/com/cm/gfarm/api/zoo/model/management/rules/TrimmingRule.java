/*
 * Trimming mini game: each round moves a marker back and forth across the bar, and a tap scores a
 * hit when the marker is between 40 and 60. A hit slows the marker for a while using the
 * management settings and shows a tip unless it was the last allowed tap. The game becomes
 * fulfilled after a random number of taps.
 */
package com.cm.gfarm.api.zoo.model.management.rules;

import com.cm.gfarm.api.zoo.model.management.ManagementInfo;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementMiniGameState;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;

public class TrimmingRule extends MiniGameRule {
	
	private static final int leftLimit = 40;
	private static final int rightLimit = 60;
	private int taps;
	private int successTaps; 
	private int tapsLimit;
	private int direction = 1;
	private float slowdownCountdown;
	private float slowdownPercent = 1f;
	private float speed;
	private ManagementInfo managementInfo;
	
	@Override
	public void init(ManagementTask task) {
		super.init(task);
		taps = 0;
		successTaps = 0;
		slowdownPercent = 1;
		slowdownCountdown = 0;
		speed = random.randomFloat(info.gameSpeedRange);
		// Number of taps after which the game ends, drawn once per init.
		tapsLimit = random.randomInt(info.actionsLimitRange);
		managementInfo = task.getZoo().management.managementInfo;
	}

	@Override
	public boolean isDoubleRewardReached() {
		// Float arithmetic, e.g. a tap limit of 10 and a target of 70 need 7 hits.
		return successTaps >= tapsLimit * info.targetProgress / 100;
	}

	@Override
	public void applyProgress(float dx) {
		if (gameState.isNot(ManagementMiniGameState.progress)) {
			return;
		}

		showTip.setFalse();
		taps++;
		float progress = this.progress.getFloat();
		boolean pointDetected = progress >= leftLimit && progress <= rightLimit;
		if (pointDetected) {
			successTaps++;
			showTip.setBoolean(taps < tapsLimit);
			slowdownCountdown = managementInfo.slowdownDurationOnPerfectHit;
			slowdownPercent = managementInfo.slowdownTimeMultiplicatorOnPerfectHit;
		}

		if (taps >= tapsLimit) {
			gameState.set(ManagementMiniGameState.fulfilled);
		}
	}

	@Override
	protected boolean onRound(float dt) {
		if (gameState.isNot(ManagementMiniGameState.progress)) {
			return false;
		}

		// The step is a share of the bar per second, e.g. a maximum of 100, speed 0.5, dt 0.1 and
		// no slowdown move the marker 5 points.
		float value = this.progress.getFloat() + this.direction * progress.getProgressMax() * this.speed * dt * slowdownPercent;
		
		// The countdown is reduced after the step is computed, so the round in which it runs out
		// still moves at the slowed speed.
		if (slowdownCountdown > 0) {
			slowdownCountdown-=dt;
			if (slowdownCountdown <= 0) {
				slowdownCountdown = 0;
				slowdownPercent = 1;
			}
		}
		
		value = Math.min(progress.getProgressMax(), Math.max(progress.getProgressMin(), value));
		// Reaching either end reverses the direction for the next round.
		if (value == progress.getProgressMax() || value == progress.getProgressMin()) {
			this.direction *= -1;
		}
		progress.setFloat(value);
		return true;
	}

}
