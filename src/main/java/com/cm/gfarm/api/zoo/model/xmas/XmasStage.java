/*
 * Holds one Xmas event stage: its static info, index, a state holder that starts as pending, a
 * reward and a back-reference to the owning Xmas. Progress is on a 0..1 scale. A completed stage
 * reads 1, and the current collectWishes stage reads the normalized progress that Xmas supplies.
 * Every other case reads 0. getCompletionText writes a "collected/required" wishes count only for
 * the current collectWishes stage.
 */
package com.cm.gfarm.api.zoo.model.xmas;

import com.cm.gfarm.api.zoo.model.xmas.info.XmasStageInfo;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Holder;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.ProgressFloat;

public class XmasStage extends AbstractEntity implements IdAware<String>, ProgressFloat {

    public XmasStageInfo stageInfo;
    public int stageIndex;

    public final Holder<XmasStageState> state = LangHelper.holder(XmasStageState.pending);

    /**
     * Back-reference that getProgressValue and getCompletionText dereference for the current
     * collectWishes stage, so it must be set before they run.
     */
    public transient Xmas xmas;

    public XmasReward reward;

    @Override
    public String getId() {
        // Needs stageInfo to be set, because the id comes from the stage info.
        return stageInfo.id;
    }

    public boolean isCompleted() {
        return state.is(XmasStageState.completed);
    }

    public boolean isCurrent() {
        return state.is(XmasStageState.current);
    }

    public boolean isPending() {
        return state.is(XmasStageState.pending);
    }


    public boolean isCollectWishes() {
        return stageInfo.type == XmasStageType.collectWishes;
    }

    @Override
    public float getProgressValue() {
        switch (state.get()) {
            case completed:
                return 1;
            case current:
                switch (stageInfo.type) {
                    case collectWishes:
                        ProgressFloat progress = xmas.getStageProgress();
                        // A missing stage progress counts as no progress rather than an error.
                        return progress == null ? 0 : progress.getProgressNormal();
                    case allocateXmasTree:
                        return 0;
                    default:
                        return 0;
                }
            case pending:
            default:
                return 0;

        }
    }

    @Override
    public float getProgressNormal() {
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

    public void getCompletionText(StringBuilder sb){
        if (isCurrent() && isCollectWishes()) {
            // The cast drops the fraction, so 12.7 collected wishes against wishesPoints 30 prints
            // "12/30".
            int currentCompletionWishes = (int) xmas.wishes.progress.getProgressValue();
            int amountForThisStageWishes = stageInfo.wishesPoints;

            sb.append(currentCompletionWishes);
            sb.append('/');
            sb.append(amountForThisStageWishes);
        }
    }
}
