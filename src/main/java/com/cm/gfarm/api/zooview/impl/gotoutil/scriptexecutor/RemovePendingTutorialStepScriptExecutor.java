/*
 * Script step that removes the tutorial's pending steps matching the model's pendingTutorialStepId
 * and reports itself complete inside onStart, so it finishes in a single call; onStop and
 * onCleanUp have nothing to release.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.scripts.RemovePendingTutorialStepScript;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptExecutor;

public class RemovePendingTutorialStepScriptExecutor extends ScriptExecutor<RemovePendingTutorialStepScript> {
    @Override
    public boolean onStart() {
        myBatch.scriptsExecutor.getZoo().tutorial.removePendingStepsById(model.pendingTutorialStepId);

        myBatch.scriptsExecutor.scriptExecutionComplete(this);
        return true;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onCleanUp() {

    }
}
