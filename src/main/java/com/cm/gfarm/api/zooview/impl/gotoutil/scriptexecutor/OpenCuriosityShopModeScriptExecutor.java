/*
 * Switches the zoo's curiosity shop to the mode the script names, when one is given, and reports
 * completion at once; cleanup and stop have nothing to undo.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.scripts.OpenCuriosityShopModeScript;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptExecutor;

public class OpenCuriosityShopModeScriptExecutor extends ScriptExecutor<OpenCuriosityShopModeScript> {

	@Override
	public void onCleanUp() {
	}

	@Override
	public boolean onStart() {
		if (model.curiosityShopMode != null) {
			myBatch.scriptsExecutor.getZoo().curiosity.setShopMode(model.curiosityShopMode);
		}
		myBatch.scriptsExecutor.scriptExecutionComplete(this);
		return true;
	}
	
	@Override
	public void onStop() {
	}
}
