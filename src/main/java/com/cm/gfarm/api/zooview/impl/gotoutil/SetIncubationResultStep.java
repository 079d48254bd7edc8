/*
 * Writes a species id into the lab configuration's childSpeciesId field and completes immediately
 * in onStart().
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

public class SetIncubationResultStep extends GoToStep {
	            
	protected static final String PARAM_SPECIES_ID = "speciesId";                  
	
    private String speciesId;
    
    @Override
    protected GoToStepParser.GoToStepType gettype() {
        return GoToStepParser.GoToStepType.setIncubationResult;
    }    
    
    @Override
    public boolean applyParameter(String input, String match, Object matchType) {
    	// The id comes from the speciesId parameter, or from a bare parameter whose match is null
    	// or empty, in which case the input text itself is used.
    	if (PARAM_SPECIES_ID.equals(input)){
			speciesId = match;
		} else if (match == null || match.length() == 0 ){
			speciesId = input;				
		}
		return super.applyParameter(input, match, matchType);
    }               
    
	@Override
	public boolean onStart() {	
		mySequence.goToUtil.getZoo().getLab().getConfig().childSpeciesId = speciesId;
		mySequence.goToUtil.stepComplete(this);
		return true;
	}

	@Override
	public void onStop() {
	}
	
	@Override
	public void onCleanUp() {
		// Clearing the id means a reused step writes null unless a new id is applied.
		speciesId = null;
	}

}
