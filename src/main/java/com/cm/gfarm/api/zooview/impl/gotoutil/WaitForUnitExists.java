/*
 * Polls every 0.5 seconds until findUnitByParameters returns a unit, then completes the step.
 * onStart runs the first check at once, run repeats it from the scheduled task, and onStop cancels
 * a pending check.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.unit.model.Unit;

public class WaitForUnitExists extends UnitBasedStep implements Runnable
{
    private TimeTask scheduledTask;

    @Override
    public void run()
    {
        scheduledTask = null;
        checkEndCondition();
    }

    @Override
    protected GoToStepParser.GoToStepType gettype()
    {
        return GoToStepParser.GoToStepType.waitForUnitExists;
    }

    @Override
    public boolean onStart()
    {
        boolean result;

        if (!super.onStart()) {
            result = false;

        } else {
            checkEndCondition();

            result = true;
        }

        return result;
    }

    @Override
    public void onStop()
    {
        super.onStop();

        if (scheduledTask != null) {
            scheduledTask.cancel();
            scheduledTask = null;
        }
    }

    private void checkEndCondition()
    {
        // A found unit completes the step immediately with no new task; otherwise the next check
        // is scheduled, so only one task is pending at a time.
        Unit unit = findUnitByParameters();
        if (unit != null) {
            mySequence.goToUtil.stepComplete(this);
            return;
        }
        
        scheduledTask = mySequence.goToUtil.getModel().getModel().getUnitManager().getTimeTaskManager().addAfter(this, 0.5f);
    }

}
