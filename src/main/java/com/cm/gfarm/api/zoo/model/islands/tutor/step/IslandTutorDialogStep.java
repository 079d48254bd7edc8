/*
 * A step that ends, by passivating itself, when its dialog closes.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step;

public class IslandTutorDialogStep extends IslandTutorStep {
	@Override
	protected void onDialogPassivated() {
		passivate();
	}
}
