/*
 * Ends the scripts executor's current logical block and completes at once; stop and cleanup have
 * nothing to release.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.scripts.FinishLogicalBlockScript;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptExecutor;

public class FinishLogicalBlockScriptExecutor extends ScriptExecutor<FinishLogicalBlockScript> {

	@Override
	public boolean onStart() {
		myBatch.scriptsExecutor.resetCurrentlogicalBlock();
		myBatch.scriptsExecutor.scriptExecutionComplete(this);
		return true;
	}

	@Override
	public void onCleanUp() {
	}

	@Override
	public void onStop() {
	}

}
