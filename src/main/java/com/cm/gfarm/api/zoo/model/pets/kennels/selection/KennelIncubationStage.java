/*
 * Selectable entry for one incubation stage, holding its info, owner, selection flag and a
 * fulfilled flag the owner sets for passed stages.
 */
package com.cm.gfarm.api.zoo.model.pets.kennels.selection;

import com.cm.gfarm.api.zoo.model.pets.kennels.info.IncubationStageInfo;

import lorvario.util.lang.Selectible;
import lorvario.util.lang.value.MBooleanHolder;

public class KennelIncubationStage implements Selectible {
	
	
	public IncubationStageInfo info;
	
	public KennelIncubationSelection incubationSelection;
	
	public final MBooleanHolder selected = new MBooleanHolder(false);
	
	public final MBooleanHolder fulfilled = new MBooleanHolder(false);

	
	@Override
	public MBooleanHolder getSelected() {
		return selected;
	}
	
	@Override
	public String toString() {
		// Prints only the stage id; info must be set first.
		return "["
			+ "info=" + info.id
			+ "]";
	}

}
