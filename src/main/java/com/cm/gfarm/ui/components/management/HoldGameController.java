/*
 * Hold mini-game in which progress counts only after the player has stayed in the progress state
 * for longer than minHoldTime. At that point the whole time held is credited at once, and each
 * later check interval is credited one by one. Leaving the progress state resets the hold.
 */
package com.cm.gfarm.ui.components.management;

import com.cm.gfarm.api.zoo.model.management.tasks.ManagementMiniGameState;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;

public class HoldGameController extends ManagementGameController {
    private boolean isHoldTimeValid;
    private float holdTimeAccumulator;
    private float minHoldTime;

    @Override
    protected void onBind(ManagementTask model) {
        super.onBind(model);
        // Reset on every bind so a new task does not inherit hold state from the previous one.
        isHoldTimeValid = false;
        holdTimeAccumulator = 0;
        minHoldTime = model.taskInfo.minHoldTime;
    }

    @Override
    protected void updateProgress() {
        super.updateProgress();
        if (state.isNot(ManagementMiniGameState.progress)) {
            isHoldTimeValid = false;
            holdTimeAccumulator = 0;
        } else {
            if (isHoldTimeValid) {
                model.addProgress(progressCheckInterval);
            } else {
                holdTimeAccumulator += progressCheckInterval;
                // The comparison is strictly greater. With minHoldTime 1.0 and an interval of
                // 0.25, the fifth check reaches 1.25 and credits 1.25, while exactly 1.0 waits one
                // more check.
                if (holdTimeAccumulator > minHoldTime ) {
                    model.addProgress(holdTimeAccumulator);
                    isHoldTimeValid = true;
                    holdTimeAccumulator = 0;
                }
            }
        }
    }
}
