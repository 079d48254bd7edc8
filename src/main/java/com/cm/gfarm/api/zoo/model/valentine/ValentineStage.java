/*
 * Models one stage of the valentine event: its static info, owning event, index, lifecycle state
 * and reward. Progress runs from 0 to 1. A completed stage reports 1 and a pending one reports 0.
 * A current collect-hearts stage takes its fraction from the event's stage progress. For a current
 * collect-hearts stage, valentine and stageInfo must be set before progress or completion text is
 * asked for.
 */
package com.cm.gfarm.api.zoo.model.valentine;

import com.cm.gfarm.api.zoo.model.valentine.info.ValentineStageInfo;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Holder;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.ProgressFloat;

public class ValentineStage extends AbstractEntity implements IdAware<String>, ProgressFloat
{

    public ValentineStageInfo stageInfo;

    public transient Valentine valentine;
    
    public int stageIndex;
    
    /**
     * Each new stage starts as pending.
     */
    public final Holder<ValentineStageState> state = LangHelper.holder(ValentineStageState.pending);

    public ValentineReward reward;
    
    /* (non-Javadoc)
     * @see lorvario.util.lang.IdAware#getId()
     */
    @Override
    public String getId()
    {
        // The id comes from stageInfo, so stageInfo must be set before the stage is looked up by
        // id.
        return stageInfo.id;
    }

    public boolean isCompleted()
    {
        return state.is(ValentineStageState.completed);
    }
    
    public boolean isCurrent()
    {
        return state.is(ValentineStageState.current);
    }
    
    public boolean isPending()
    {
        return state.is(ValentineStageState.pending);
    }

    public boolean isCollectHearts()
    {
        return stageInfo.type == ValentineStageType.collectHearts;
    }

    @Override
    public float getProgressValue()
    {
        switch (state.get())
        {
        case completed:
            return 1;            
        case current:
            switch (stageInfo.type)
            {
            case collectHearts:
            {
                // Falls back to 0 while the event reports no stage progress.
                ProgressFloat progress = valentine.getStageProgress();
                return progress == null ? 0 : progress.getProgressNormal();
            }
            }
            // A current stage of any type without a case above reports no progress.
            return 0;
        case pending:
            return 0;
        }
        return 0;
   }

    @Override
    public float getProgressNormal()
    {
        // Normalised through ProgressFloat.Stub, which is passed this stage with its 0 to 1
        // bounds.
        return ProgressFloat.Stub.getProgressNormal(this);
    }

    @Override
    public float getProgressMin()
    {
        return 0;
    }

    @Override
    public float getProgressMax()
    {
        return 1;
    }
    
    public void getCompletionText(StringBuilder sb)
    {
        // Appends nothing unless the stage is current and collects hearts.
        if (isCurrent() && isCollectHearts())
        {
            // The float is truncated, so 7.9 hearts toward 20 points appends "7/20".
            int completed = (int) valentine.hearts.progress.getProgressValue();
            int total = stageInfo.heartsPoints;
            sb.append(completed).append('/').append(total);
        }
    }

}
