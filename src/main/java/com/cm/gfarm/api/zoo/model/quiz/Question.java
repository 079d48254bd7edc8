/*
 * A pooled quiz question that a visitor carries. reset clears every field so the instance can be
 * reused. compare orders species by the property the question info names, ascending when valueMin
 * is set and descending otherwise. getCorrectAnswer scans the options with that order and picks
 * the first-ranked one.
 */
package com.cm.gfarm.api.zoo.model.quiz;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.model.SpeciesProperty;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.movable.Movable;

import java.util.Comparator;

import lorvario.common.api.unit.UnitTimeTaskWrapper;
import lorvario.util.lang.Holder;
import lorvario.util.lang.value.MIntHolder;

/**
 * Asks to pick, from a list of {@link SpeciesInfo}s, the one with the minimal or maximal stat.
 */
public class Question extends ZooUnitComponent implements Comparator<SpeciesInfo> {
	public final Holder<QuestionState> state = Holder.Impl.create();

	public final UnitTimeTaskWrapper task = new UnitTimeTaskWrapper(this);

	/** visitor got this one */
	public Movable movable;

	public QuestionInfo questionInfo;
	public VisitorInfo visitorInfo;

	public transient Quiz quiz;

	public final Array<SpeciesInfo> options = new Array<SpeciesInfo>();

	public final MIntHolder rewardMoney = new MIntHolder();
	public final MIntHolder rewardXp = new MIntHolder();

	public QuestionGenerateReason generateReason;
	
	@Override
	public void reset() {
		super.reset();
		state.reset();
		task.reset();
		movable = null;
		questionInfo = null;
		visitorInfo = null;
		quiz = null;
		options.clear();
		rewardMoney.reset();
		rewardXp.reset();
		generateReason = null;
	}

	
	/**
	 * Returns null for empty options. Ties keep the earlier option, because only a strictly
	 * smaller comparison replaces it.
	 */
	public SpeciesInfo getCorrectAnswer() {
		SpeciesInfo correctAnswer = null;
		for (SpeciesInfo option : options) {
			if (correctAnswer == null || compare(option, correctAnswer) < 0) {
				correctAnswer = option;
			}
		}
		return correctAnswer;
	}
	
	@Override
	public int compare(SpeciesInfo a, SpeciesInfo b) {
		// Requires questionInfo to be set.
		SpeciesProperty prop = questionInfo.speciesProperty;
		float aV = a.getProperty(prop);
		float bV = b.getProperty(prop);
		float diff;
		if (questionInfo.valueMin) {
			diff = aV - bV;
		} else {
			diff = bV - aV;
		}
		// Scaling before the int cast keeps small differences from truncating to 0. For example,
		// 0.5 against 0.3 with valueMin gives 2000. Differences below 0.0001 still compare as
		// equal.
		diff *= 10000f;
		return (int)diff;
	}


	public boolean isActive() {
		return state.is(QuestionState.ACTIVE);
	}

}
