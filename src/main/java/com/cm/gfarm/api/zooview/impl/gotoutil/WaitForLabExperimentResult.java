/*
 * Completes the step once the zoo lab's experiment-result holder holds a non-null value. onStart
 * attaches the listener to that holder before delegating to the parent, and onStop detaches it.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;

import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

public class WaitForLabExperimentResult extends PausableStep
{

	@Override
	protected GoToStepParser.GoToStepType gettype()
	{
		return GoToStepParser.GoToStepType.waitForLabExperimentResult;
	}
	
	private HolderListener<LabExperimentResult> experimentResultListener = new HolderListener.Adapter<LabExperimentResult>() {
		@Override
		public void afterSet(HolderView<LabExperimentResult> holder, LabExperimentResult newValue, LabExperimentResult oldValue) 
		{
			// Null values are ignored, so clearing the result does not end the step.
			if (newValue != null) {
				mySequence.goToUtil.stepComplete(WaitForLabExperimentResult.this);
			}
		}
	};

	@Override
	public boolean onStart() 
	{
		Lab laboratory = mySequence.goToUtil.getZoo().getLab();
		laboratory.getExperimentResult().addListener(experimentResultListener, true);
		return super.onStart();
	}
	
	@Override
	public void onStop() 
	{
		Lab laboratory = mySequence.goToUtil.getZoo().getLab();
		laboratory.getExperimentResult().removeListener(experimentResultListener);
		super.onStop();
	}

	
}
