/*
 * Sweep mini game: each round lowers the 0 to 100 bar by a fixed regressPerLoop, whatever the
 * elapsed time, and each action raises it by progressPerAction, capped at the maximum. The game
 * ends only when the lifetime timer fires.
 */
package com.cm.gfarm.api.zoo.model.management.rules;

import com.cm.gfarm.api.zoo.model.management.tasks.ManagementMiniGameState;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;

public class SweepRule extends MiniGameRule {

	private int currentTip;

	@Override
	public void init(ManagementTask task) {
		super.init(task);
		currentTip = 0;
	}

	@Override
	protected boolean onRound(float dt) {
		if (gameState.isNot(ManagementMiniGameState.progress)) {
			return false;
		}
		progress.add(-info.regressPerLoop);
		return true;
	}

	@Override
	public void applyProgress(float dx) {
		if (gameState.isNot(ManagementMiniGameState.progress)) {
			return;
		}

		// E.g. a bar at 95 with a step of 10 and a maximum of 100 gives 100.
		float value = Math.min(progress.getFloat() + info.progressPerAction, progress.getProgressMax());
		progress.setFloat(value);

		if (info.progressPointsForHint != null) {
			if (currentTip < info.progressPointsForHint.length) {
				boolean tipShown = value >= info.progressPointsForHint[currentTip];
				showTip.setBoolean(tipShown);
				if (tipShown) {
					currentTip++;
				}
			}
		}
		
	}

	@Override
	public boolean isDoubleRewardReached() {
		// Judged on the bar at the moment of the call, so later regression can drop it below the
		// target again.
		return progress.getFloat() >= info.targetProgress;
	}



}
