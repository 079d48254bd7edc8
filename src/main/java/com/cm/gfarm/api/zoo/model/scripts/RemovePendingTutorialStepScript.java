package com.cm.gfarm.api.zoo.model.scripts;

/**
 * This Script will remove pending step
 */
public class RemovePendingTutorialStepScript extends Script {

	protected static final String			PARAM_NAME_STEP_ID	= "stepId";

	public String pendingTutorialStepId;

	public ScriptParser.ScriptType gettype() {
		return ScriptParser.ScriptType.removePendingStep;
	}

	@Override
	public boolean applyParameter(String name, String value) {

		// A later bare parameter overwrites an earlier stepId, since the last matching parameter
		// wins.
		if (PARAM_NAME_STEP_ID.equals(name)) {
			this.pendingTutorialStepId = value;
		} else if (value == null || value.length() == 0) {
			// a bare parameter without value is taken as the step id
			this.pendingTutorialStepId = name;
		}

		// Every parameter is still passed on to the base class.
		return super.applyParameter(name, value);
	}

}
