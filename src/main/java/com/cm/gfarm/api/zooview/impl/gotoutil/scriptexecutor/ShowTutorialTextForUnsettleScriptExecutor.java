/*
 * Shows the tutorial text for a habitat, choosing the big text key by whether the habitat last
 * found by the scripts executor holds a baby.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.scripts.ShowTutorialTextForUnsettleScript;

import lorvario.common.api.unit.Unit;

public class ShowTutorialTextForUnsettleScriptExecutor extends ShowTutorialTextScriptExecutor {

	@Override
	public boolean onStart() {
		Unit unit = myBatch.scriptsExecutor.getLastFoundUnit();
		if (unit != null && unit.containsComponent(Habitat.class)) {
			Habitat habitat = unit.get(Habitat.class);
			ShowTutorialTextForUnsettleScript script = cast(model);
			if (habitat.containsBabySpecies()) {
				model.keyBig = script.keyHasBaby;
			} else {
				model.keyBig = script.keyNoBaby;
			}
			return super.onStart();
		}		
		// If no unit was found, or the unit has no habitat, no text is shown and the start fails.
		return false;
	}

	@Override
	public void onCleanUp() {
		super.onCleanUp();
	}

}
