/*
 * Script whose reported type is dropTips; its other behavior comes from UnitBasedScript.
 */
package com.cm.gfarm.api.zoo.model.scripts;

public class DropTipsScript extends UnitBasedScript {

	@Override
	public ScriptParser.ScriptType gettype() {
		return ScriptParser.ScriptType.dropTips;
	}

}
