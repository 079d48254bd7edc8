/*
 * Swipe mini-game: at each check in the progress state, the swipe amount gathered since the last
 * check is divided by the check interval to give a speed. Speeds below minSwipeSpeed are
 * discarded, faster ones are credited to the task, and the accumulator is reset in both cases.
 */
package com.cm.gfarm.ui.components.management;

import com.cm.gfarm.api.zoo.model.management.tasks.ManagementMiniGameState;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;

public class SwipeGameController extends ManagementGameController {

    private float minSwipeSpeed;

    @Override
    protected void onBind(ManagementTask model) {
        super.onBind(model);
        minSwipeSpeed = model.taskInfo.minSwipeSpeed;
    }

    @Override
    protected void updateProgress() {
        super.updateProgress();
        if (!state.isNot(ManagementMiniGameState.progress)) {
            // For example, 30 gathered over an interval of 0.5 gives a speed of 60, so with a
            // minimum of 80 nothing is credited.
            float swipeSpeed = progressAccumulator / progressCheckInterval;
            if (swipeSpeed < minSwipeSpeed) {
                progressAccumulator = 0;
            } else {
                model.addProgress(progressAccumulator);
                progressAccumulator = 0;
            }
        }
    }

}
