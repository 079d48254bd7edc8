/*
 * Building extension holding the letter's state as one of three int constants; reset returns it to
 * 0, STATE_INITIAL.
 */
package com.cm.gfarm.api.zoo.model.events.island1;

import com.cm.gfarm.api.zoo.model.buildings.components.BuildingExtension;

import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MIntHolder;

public class XmasLetter extends BuildingExtension {

	public static final int STATE_INITIAL = 0;
	public static final int STATE_RECEIVING = 1;
	public static final int STATE_ACTIVE = 2;

	public MIntHolder xmasLetterState = LangHelper.intHolder();

	@Override
	public void reset() {
		super.reset();
		xmasLetterState.setInt(0);
	}

}
