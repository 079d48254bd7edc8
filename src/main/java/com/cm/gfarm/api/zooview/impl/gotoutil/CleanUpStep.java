/*
 * Clears effects left by earlier steps in the sequence. Each parameter name only sets a flag, and
 * its value is ignored. onStart completes at once; the clean-up itself happens in onStop. There
 * the flags become a list of step types whose finished steps the sequence cleans up, and no flags
 * at all means every finished step is cleaned. onCleanUp clears the flags so the instance can be
 * reused.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.badlogic.gdx.utils.Array;

public class CleanUpStep extends GoToStep {

    protected static final String PARAM_CLEAN_UP_POINTERS     = "pointers";
    protected static final String PARAM_CLEAN_UP_TEXTS        = "text";
    protected static final String PARAM_CLEAN_UP_UNIT         = "unit";
    protected static final String PARAM_CLEAN_UP_BLOCK_INPUT  = "blockInput";
    protected static final String PARAM_CLEAN_UP_SHADE        = "shade";

    private boolean cleanUpBlockInput   = false;
    private boolean cleanUpTexts        = false;
    private boolean cleanUpPointers     = false;
    private boolean cleanUpUnit         = false;
    private boolean cleanUpShade        = false;

    /**
     * A reused buffer, cleared at the start of each onStop and in onCleanUp.
     */
    private final Array<GoToStepParser.GoToStepType> stepTypesToCleanUp = new Array<GoToStepParser.GoToStepType>();

    @Override
    protected GoToStepParser.GoToStepType gettype() {
        return GoToStepParser.GoToStepType.cleanUp;
    }

    @Override
    public boolean applyParameter(String name, String value, Object context) {
        // The presence of a name is enough to set its flag; the value is never read.
        if (PARAM_CLEAN_UP_BLOCK_INPUT.equals(name)) {
            cleanUpBlockInput = true;
        } else if (PARAM_CLEAN_UP_POINTERS.equals(name)) {
            cleanUpPointers = true;
        } else if (PARAM_CLEAN_UP_TEXTS.equals(name)) {
            cleanUpTexts = true;
        } else if (PARAM_CLEAN_UP_UNIT.equals(name)) {
            cleanUpUnit = true;
        } else if (PARAM_CLEAN_UP_SHADE.equals(name)) {
            cleanUpShade = true;
        }
        return super.applyParameter(name, value, context);
    }    

    @Override
    public boolean onStart() {
        mySequence.goToUtil.stepComplete(this);
        return true;
    }

    @Override
    public void onStop() {
        // Stays true only when no flag is set, which selects the sequence-wide clean-up.
        boolean cleanUpAll = true;
        stepTypesToCleanUp.clear();
        // Input blocking is undone for both blockInput and unblockInput steps.
        if (cleanUpBlockInput) {
            stepTypesToCleanUp.add(GoToStepParser.GoToStepType.unblockInput);
            stepTypesToCleanUp.add(GoToStepParser.GoToStepType.blockInput);
            cleanUpAll = false;
        }
        if (cleanUpTexts) {
            stepTypesToCleanUp.add(GoToStepParser.GoToStepType.showText);
            cleanUpAll = false;
        }
        if (cleanUpPointers) {
            stepTypesToCleanUp.add(GoToStepParser.GoToStepType.showTap);
            cleanUpAll = false;
        }
        // The unit flag acts directly on goToUtil and adds no step type. With only this flag set,
        // no finished steps are cleaned. By contrast, text plus shade gives the list [showText,
        // lighten].
        if (cleanUpUnit) {
            mySequence.goToUtil.removeLastFoundUnit();
            mySequence.goToUtil.removeLastFoundStatik();
            cleanUpAll = false;
        }

        if (cleanUpShade) {
            stepTypesToCleanUp.add(GoToStepParser.GoToStepType.lighten);
            cleanUpAll = false;
        }

        if (cleanUpAll) {
            mySequence.cleanUpFinishedSteps();
        } else {
            // Guards the case where only the unit flag was set and the list is empty.
            if (stepTypesToCleanUp.size > 0) {
                mySequence.cleanUpFinishedSteps(stepTypesToCleanUp);
            }
        }
    }

    @Override
    public void onCleanUp() {
        cleanUpBlockInput   = false;
        cleanUpTexts        = false;
        cleanUpPointers     = false;
        cleanUpUnit         = false;
        cleanUpShade        = false;
        stepTypesToCleanUp.clear();
    }

    @Override
    public String toString() {
        String f = super.toString();
        boolean cleanUpAll = true;

        // The blockInput flag is labelled cleanUpGrayOut in this text.
        if (cleanUpBlockInput) {
            f = f + ", cleanUpGrayOut";
            cleanUpAll = false;
        }

        if (cleanUpTexts) {
            f = f + ", cleanUpTexts";
            cleanUpAll = false;
        }
        if (cleanUpPointers) {
            f = f + ", cleanUpPointers";
            cleanUpAll = false;
        }

        if (cleanUpAll) {
            f = f + ", cleanUpAll";
        }

        return f;
    }

}
