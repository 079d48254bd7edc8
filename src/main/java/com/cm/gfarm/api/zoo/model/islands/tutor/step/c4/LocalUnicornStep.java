/*
 * Tutorial step with the default dialog handling that ends as soon as its dialog closes.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.c4;

import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStep;

public class LocalUnicornStep extends IslandTutorStep {

	@Override
	protected void onDialogPassivated() {
		passivate();
	}
	
}
