/*
 * Fires the model's event type and payload on the zoo, skipped when there is no zoo or it is still
 * loading, and completes immediately either way.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.scripts.FireEventScript;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptExecutor;

public class FireEventScriptExecutor extends ScriptExecutor<FireEventScript> {

	/* scripts */

	@Override
	public boolean onStart() {
		Zoo zoo = getZoo();
		if (zoo != null && !zoo.isLoading()) { 
			zoo.fireEvent(model.type, model.payload);
		}
		myBatch.scriptsExecutor.scriptExecutionComplete(this);
		return true;
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onCleanUp() {
	}

}
