/*
 * One step of the Easter event, tying a stage index, its info and a reward to a pending, current
 * or completed state. Its id comes from stageInfo, and it reports progress in the range 0 to 1
 * through ProgressFloat, using the owning Easter's stage progress for the current stage.
 */
package com.cm.gfarm.api.zoo.model.easter;

import com.cm.gfarm.api.zoo.model.easter.info.EasterStageInfo;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Holder;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.ProgressFloat;

public class EasterStage extends AbstractEntity implements IdAware<String>, ProgressFloat {

	public int stageIndex;
	/**
	 * Transient and not restored here, so it must be set again before progress is asked for a
	 * current egg-collecting stage.
	 */
	public transient Easter easter;
	public EasterStageInfo stageInfo;
	public final Holder<EasterStageState> state = LangHelper.holder(EasterStageState.pending);

	public EasterReward reward;

	@Override
	public String getId() {
		return stageInfo.id;
	}

	public boolean isCompleted() {
		return state.is(EasterStageState.completed);
	}

	public boolean isCurrent() {
		return state.is(EasterStageState.current);
	}

	public boolean isPending() {
		return state.is(EasterStageState.pending);
	}

	@Override
	public float getProgressValue() {
		// Completed gives 1 and pending gives 0; a current stage depends on its type.
		switch (state.get()) {
		case completed:
			return getProgressMax();
		case current:
			float result = 0;
			switch (stageInfo.type) {
			// Placing the table reports 0 until the stage is completed.
			case allocateEasterTable:
				break;
			// Uses the owning Easter's normalized stage progress, or 0 when there is none.
			case collectEasterEggsToUpgrade:
				ProgressFloat stageProgress = easter.getStageProgress();
				if (stageProgress != null) {
					result = stageProgress.getProgressNormal();
				}
				break;
			// Any other type, such as collecting eggs to exchange, reports 0 while current.
			default:
				return 0;
			}
			return result;
		case pending:
			return getProgressMin();
		default:
			break;
		}
		return getProgressMin();
	}

	@Override
	public float getProgressNormal() {
		return Stub.getProgressNormal(this);
	}

	public boolean isCollectEasterEggs() {
		return stageInfo.type == EasterStageType.collectEasterEggsToUpgrade || stageInfo.type == EasterStageType.collectEasterEggsToExchange;
	}


	@Override
	public float getProgressMax() {
		return 1;
	}

	@Override
	public float getProgressMin() {
		return 0;
	}

}
