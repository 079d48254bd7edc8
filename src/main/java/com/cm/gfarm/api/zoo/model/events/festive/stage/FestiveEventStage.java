/*
 * One stage of the festive event, moving through pending, current and completed and holding a
 * normal and a pass reward. Progress is a float from 0 to 1: 0 while pending and 1 once completed.
 * While current, progress comes from the event's stage progress, but only for the two collect
 * types. The completion text shows the event's collected-object progress against this stage's
 * point target.
 */
package com.cm.gfarm.api.zoo.model.events.festive.stage;

import com.cm.gfarm.api.zoo.model.common.BaseReward;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Holder;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.ProgressFloat;

public class FestiveEventStage extends AbstractEntity implements IdAware<String>, ProgressFloat {
    public transient FestiveEvent event;

    public int stageIndex;
    public FestiveEventStageInfo stageInfo;
    public BaseReward reward;
    public BaseReward rewardPass;
    public final Holder<FestiveEventStageState> state = LangHelper.holder(FestiveEventStageState.pending);

    @Override
    public String getId() {
        return stageInfo.id;
    }

    public boolean isCompleted() {
        return state.is(FestiveEventStageState.completed);
    }

    /**
     * A pass completion needs the stage completed and the event's pass flag on; a completed stage
     * with the pass off gives false.
     */
    public boolean isCompletedPass() {
        return isCompleted() && event.passOn.getBoolean();
    }

    public boolean isCurrent() {
        return state.is(FestiveEventStageState.current);
    }

    public boolean isPending() {
        return state.is(FestiveEventStageState.pending);
    }

    /**
     * A null type counts as neither collect kind; both enum values count as collect stages.
     */
    public boolean isCollectObjs() {
        if (stageInfo.type == null) {
            return false;
        }
        switch (stageInfo.type) {
            case collectObjs:
            case collectStatic:
                return true;
        }
        return false;
    }

    public boolean isCollectStaticObjs() {
        if (stageInfo.type == null) {
            return false;
        }
        switch (stageInfo.type) {
            case collectStatic:
                return true;
        }
        return false;
    }

    @Override
    public float getProgressValue() {
        switch (state.get()) {
            case pending:
                return 0;
            case current:
                switch (stageInfo.type) {
                    case collectObjs:
                    case collectStatic:
                        ProgressFloat sp = event.getStageProgress();
                        // If the event has no stage progress, a current collect stage reports 0
                        // rather than failing.
                        return sp != null ? sp.getProgressNormal() : 0;
                }
                return 0;
            case completed:
                return 1;
        }
        return 0;
    }

    @Override
    public float getProgressNormal() {
        // The Stub derives the normalised value from getProgressValue and the fixed bounds of 0
        // and 1 below.
        return ProgressFloat.Stub.getProgressNormal(this);
    }

    @Override
    public float getProgressMin() {
        return 0;
    }

    @Override
    public float getProgressMax() {
        return 1;
    }

    /**
     * Appends only for a current collect stage; otherwise the builder is left unchanged.
     */
    public void getCompletionText(StringBuilder sb) {
        if (isCurrent() && isCollectObjs()) {
            // The cast truncates: a progress of 7.9 with objPoints 20 appends "7/20".
            int progress = (int) event.objs.progress.getProgressValue();
            int max = stageInfo.objPoints;
            sb.append(progress).append('/').append(max);
        }
    }
}
