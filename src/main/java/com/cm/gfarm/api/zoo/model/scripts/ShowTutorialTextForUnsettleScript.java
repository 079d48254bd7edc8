/*
 * Tutorial text script that also stores two text keys, one for the has-baby case and one for the
 * no-baby case.
 */
package com.cm.gfarm.api.zoo.model.scripts;

public class ShowTutorialTextForUnsettleScript extends ShowTutorialTextScript {

	protected static final String PARAM_KEY_HAS_BABY = "keyHasBaby";
	protected static final String PARAM_KEY_NO_BABY = "keyNoBaby";

	public String keyHasBaby;
	public String keyNoBaby;

	@Override
	public ScriptParser.ScriptType gettype() {
		return ScriptParser.ScriptType.showTextForUnsettle;
	}

	@Override
    public boolean applyParameter(String name, String value) {
		if (PARAM_KEY_HAS_BABY.equals(name)) {
			keyHasBaby = value;
		}
		else if (PARAM_KEY_NO_BABY.equals(name)) {
			keyNoBaby = value;
		}
		// Base handling still runs for these two keys.
		return super.applyParameter(name, value);
	}
}
