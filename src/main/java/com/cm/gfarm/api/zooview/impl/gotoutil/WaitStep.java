/*
 * Waits a fixed number of seconds before completing, and holds a list of popup names that
 * isPopupAllowed reports as permitted. The delay comes from a "time" parameter or from a bare
 * numeric parameter name. A zero delay completes at once in onStart; otherwise run completes the
 * step when the scheduled task fires.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.badlogic.gdx.utils.Array;

import java.util.StringTokenizer;

import lorvario.common.api.time.model.TimeTask;

public class WaitStep extends PausableStep implements Runnable
{
    protected static final String PARAM_TIME = "time";

    protected static final String PARAM_ALLOW_POPUPS_TO_APPEAR = "allowPopups";

    private Array<String> allowedPopups;

    private TimeTask scheduledTask;

    private float timeToWait;

    @Override
    protected GoToStepParser.GoToStepType gettype()
    {
        return GoToStepParser.GoToStepType.wait;
    }

    @Override
    public boolean applyParameter(String paramName, String paramValue, Object model)
    {
        if (PARAM_TIME.equals(paramName)) {
            this.setTimeToWait(Float.valueOf(paramValue));

        } else if (PARAM_ALLOW_POPUPS_TO_APPEAR.equals(paramName)) {
            // Comma-separated list with each entry trimmed, e.g. "a, b" yields a and b.
            StringTokenizer st = new StringTokenizer(paramValue, ",", false);
            allowedPopups = new Array<String>();
            while (st.hasMoreTokens()) {
                allowedPopups.add(st.nextToken().trim());
            }

        } else if (paramValue == null || paramValue.isEmpty()) {
            // only the time value is given, as the parameter name
            try {
                setTimeToWait(Float.valueOf(paramName));

            } catch (NumberFormatException e) {
                // ignore
            }

        }
        return super.applyParameter(paramName, paramValue, model);
    }

    public void setTimeToWait(Float timeToWait)
    {
        this.timeToWait = timeToWait;
    }

    @Override
    public boolean onStart()
    {
        boolean result;

        if (!super.onStart()) {
            result = false;

        } else {
            // Exactly zero, which includes giving no delay parameter at all, completes the step
            // without scheduling a task.
            if (timeToWait == 0) {
                mySequence.goToUtil.stepComplete(this);

            } else {
                scheduledTask = mySequence.goToUtil.getModel().getModel().getUnitManager().getTimeTaskManager()
                        .addAfter(this, timeToWait);
            }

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
    
    public void onCleanUp()
    {
        super.onCleanUp();
        
        if (allowedPopups != null) {
            allowedPopups.clear();
        }
        allowedPopups = null;
        timeToWait = 0;
    }

    @Override
    public void run()
    {
        scheduledTask = null;
        mySequence.goToUtil.stepComplete(this);
    }

    /**
     * Each stored entry is passed through Popups.transform and then compared exactly with
     * viewClass; when no list is set, nothing is allowed.
     */
    public boolean isPopupAllowed(String viewClass)
    {
        if (allowedPopups != null) {
            for (String allowedPopup : allowedPopups) {
                String popup = Popups.transform(allowedPopup);
                if (popup.equals(viewClass)) {
                    return true;
                }
            }
            // not found
            return false;

        } else {
            // no popups specified
            return false;
        }
    }

    @Override
    public String toString()
    {
        return super.toString() + ", delay=" + timeToWait;
    }

}
