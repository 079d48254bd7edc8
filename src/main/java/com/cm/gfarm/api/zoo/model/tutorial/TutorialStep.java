/*
 * Pooled record of a tutorial step awaiting user interaction; fulfill and interrupt hand the step
 * back to its owning tutorial, so tutorial must be set before either is called, and reset clears
 * it.
 */
package com.cm.gfarm.api.zoo.model.tutorial;

import com.cm.gfarm.api.zoo.model.common.PooledData;

import lorvario.util.lang.IdAware;

/**
 * A step which is pending user interaction.
 */
public class TutorialStep extends PooledData implements IdAware<String> {

	public TutorialStepInfo		info;

	public transient Tutorial	tutorial;

	public transient boolean	persistent;
	
	@Override
	public void reset() {
		super.reset();
		this.info = null;
		this.tutorial = null;
		this.persistent = false;
	}
	
	@Override
	public String getId() {
		return info.id;
	}

	public void fulfill() {
		tutorial.fulfillStep(this);
	}
	
	public void interrupt() {
		tutorial.interruptStep(this);
	}

}
