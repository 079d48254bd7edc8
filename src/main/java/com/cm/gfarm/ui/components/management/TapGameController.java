/*
 * Tap mini-game: at each check in the progress state, everything gathered since the last check is
 * credited to the task and the accumulator is reset, with no threshold.
 */
package com.cm.gfarm.ui.components.management;

import com.cm.gfarm.api.zoo.model.management.tasks.ManagementMiniGameState;

public class TapGameController extends ManagementGameController {

    @Override
    protected void updateProgress() {
        super.updateProgress();
        if (!state.isNot(ManagementMiniGameState.progress)) {
            model.addProgress(progressAccumulator);
            progressAccumulator = 0;
        }
    }


}
