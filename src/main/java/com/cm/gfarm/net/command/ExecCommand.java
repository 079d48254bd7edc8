/*
 * Server command: source is parsed into a script batch and appended to the zoo's script parser. A
 * null batch from the parse is skipped, and execute returns null.
 */
package com.cm.gfarm.net.command;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;

/**
 * Runs a zoo script sent by the server.
 */
public class ExecCommand extends AbstractZooCommand {

	public String source;

	@Override
	public ZooCommandType getType() {
		return ZooCommandType.exec;
	}

	@Override
	public String execute(Zoo zoo) {
		ScriptBatch batch = zoo.scriptParser.parseScriptBatch(source);
		if (batch != null) {
			zoo.scriptParser.appendScriptBatch(batch);
		}
		return null;
	}

}
