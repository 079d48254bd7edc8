/*
 * Pausable script kind with no parameters beyond the inherited pause flags.
 */
package com.cm.gfarm.api.zoo.model.scripts;

public class WaitForCloseButtonScript extends PausableScript {

	@Override
	public ScriptParser.ScriptType gettype() {
		return ScriptParser.ScriptType.waitForCloseButton;
	}

}
