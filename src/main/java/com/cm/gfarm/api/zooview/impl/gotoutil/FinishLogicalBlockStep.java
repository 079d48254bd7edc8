/*
 * Resets the current logical block in goToUtil and completes at once; stopping and clean-up do
 * nothing.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

public class FinishLogicalBlockStep extends GoToStep {

    @Override
    protected GoToStepParser.GoToStepType gettype() {
        return GoToStepParser.GoToStepType.finishLogicalSection;
    }

    @Override
    public boolean onStart() {
        mySequence.goToUtil.resetCurrentlogicalBlock();
        mySequence.goToUtil.stepComplete(this);
        return true;
    }


    @Override
    public void onStop() {

    }

    @Override
    public void onCleanUp() {

    }
}
