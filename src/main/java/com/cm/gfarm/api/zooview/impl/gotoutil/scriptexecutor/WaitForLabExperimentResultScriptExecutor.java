/*
 * Script step that stays running until the zoo lab holds an experiment result. onStart subscribes
 * a listener to the lab's experimentResult holder before delegating to the pausable base, and the
 * listener completes the script on the first non-null value it sees. onStop unsubscribes before
 * delegating, so the listener cannot fire after the step has stopped.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zoo.model.scripts.WaitForLabExperimentResultScript;

import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

public class WaitForLabExperimentResultScriptExecutor extends PausableScriptExecutor<WaitForLabExperimentResultScript> {
    private HolderListener<LabExperimentResult> experimentResultListener = new HolderListener.Adapter<LabExperimentResult>() {
        @Override
        public void afterSet(HolderView<LabExperimentResult> holder, LabExperimentResult newValue,
                LabExperimentResult oldValue) {
            // A null value means the result was cleared, not produced, so it must not finish the
            // script.
            if (newValue != null) {
                myBatch.scriptsExecutor.scriptExecutionComplete(WaitForLabExperimentResultScriptExecutor.this);
            }
        }
    };

    @Override
    public boolean onStart() {
        Lab laboratory = myBatch.scriptsExecutor.getZoo().lab;
        laboratory.experimentResult.addListener(experimentResultListener, true);
        return super.onStart();
    }

    @Override
    public void onStop() {
        Lab laboratory = myBatch.scriptsExecutor.getZoo().lab;
        // Must mirror the addListener in onStart; otherwise a later result would try to complete
        // an already stopped script.
        laboratory.experimentResult.removeListener(experimentResultListener);
        super.onStop();
    }
}
