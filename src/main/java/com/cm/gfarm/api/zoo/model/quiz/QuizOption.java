/*
 * One pooled answer choice for the selected question. Its id is the species id, so Quiz can look
 * options up by species. correct and selected carry the answer result, and reset clears everything
 * for reuse.
 */
package com.cm.gfarm.api.zoo.model.quiz;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Holder;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.value.MBooleanHolder;

public class QuizOption extends AbstractEntity implements IdAware<String> {

	public Quiz quiz;
	
	public SpeciesInfo speciesInfo;

	public final Holder<Boolean> correct = Holder.Impl.create();

	public final MBooleanHolder selected = new MBooleanHolder(false);

	@Override
	public String getId() {
		return speciesInfo.id;
	}
	
	@Override
	public void reset() {
		quiz = null;
		speciesInfo = null;
		correct.reset();
		selected.reset();

		super.reset();
	}

	@Override
	public String toString() {
		return String.format("id = %s, correct = %s, selected = %s", getId(), correct.get(), selected.get());
	}

}
