/*
 * Holds one booster kind in the zoo's stock: its config info, how many are held, and how many of
 * those were bought. Selecting or using it hands off to the owning Energy, so energy must be set
 * before either call.
 */
package com.cm.gfarm.api.zoo.model.islands.energy;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MIntHolder;

public class Booster extends AbstractEntity implements IdAware<String> {
	public transient Energy energy;
	public BoosterInfo info;
	public final MIntHolder amount = LangHelper.intHolder();
	public int purchasedAmount;

	@Override
	public String getId() {
		return info.id;
	}

	@Override
	public void reset() {
		energy = null;
		info = null;
		amount.reset();
		super.reset();
	}

	public void selected() {
		energy.boosterSelected(this);
	}

	public void use() {
		energy.boosterUse(this);
	}
}
