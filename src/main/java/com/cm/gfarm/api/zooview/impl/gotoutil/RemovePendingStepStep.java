/*
 * Removes the tutorial's pending steps that carry a given id and completes immediately in
 * onStart().
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

public class RemovePendingStepStep extends GoToStep {

	protected static final String PARAM_NAME_STEP_ID = "stepId";

	private String pendingStepId;
	
    @Override
    protected GoToStepParser.GoToStepType gettype() {
        return GoToStepParser.GoToStepType.removePendingStep;
    }    
    
    @Override
    public boolean applyParameter(String input, String match, Object matchType) {
    	// The id comes from the stepId parameter, or from a bare parameter whose match is null or
    	// empty, in which case the input text itself is the id.
    	if (PARAM_NAME_STEP_ID.equals(input)){
			pendingStepId = match;
		} else if (match == null || match.length() == 0 ){
			pendingStepId = input;				
		}
		return super.applyParameter(input, match, matchType);
    }
    
	@Override
	public boolean onStart() {
		mySequence.goToUtil.getZoo().getTutorial().removePendingStepsById(pendingStepId);
		mySequence.goToUtil.stepComplete(this);
		return true;
	}

	@Override
	public void onStop() {	
	}
	
	@Override
	public void onCleanUp() {
		pendingStepId = null;
	}

}
