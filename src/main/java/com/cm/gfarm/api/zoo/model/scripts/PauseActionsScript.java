/*
 * Positionable script that reads two boolean parameters, resume and includeSubactors, both false
 * unless given.
 */
package com.cm.gfarm.api.zoo.model.scripts;

public class PauseActionsScript extends PositionableScript {

    protected static final String PARAM_RESUME = "resume";
    protected static final String PARAM_INCLUDE_SUBACTORS = "includeSubactors";

    public boolean resume = false;
    public boolean includeSubactors = false;

	@Override
	public ScriptParser.ScriptType gettype() {
		return ScriptParser.ScriptType.pauseActions;
	}

    @Override
    public boolean applyParameter(String name, String value) {
    	if (PARAM_RESUME.equals(name)) {
    		resume = getBooleanValue(value);
    	}
    	else if (PARAM_INCLUDE_SUBACTORS.equals(name)) {
    		includeSubactors = getBooleanValue(value);
    	}
    	// Names not handled here, and these two as well, go on to PositionableScript.
    	return super.applyParameter(name, value);
    }

}
