/*
 * Executor that completes when the model's holder is set to either of two expected values. It
 * listens to the holder between start and stop.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.WaitForHolderValueScript;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptExecutor;

import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

public class WaitForHolderValueScriptExecutor extends ScriptExecutor<WaitForHolderValueScript> implements HolderListener {

	@Override
	public void beforeSet(HolderView holder, Object newValue, Object oldValue) {
	}

	@Override
	public void afterSet(HolderView holder, Object newValue, Object oldValue) {
		// Values are compared by reference rather than equals, so an equal but distinct object
		// does not complete the script.
		if (newValue == model.value || newValue == model.value2) {
			myBatch.scriptsExecutor.scriptExecutionComplete(this);
		}
	}
	
	@Override
	public boolean onStart() {
		// If no input handling is configured, input stays allowed while the script waits.
		if (inputHandling == null) {
			inputHandling = ScriptBatch.InputHandling.ALLOW;
		}
		model.holder.addListener(this, true);
		return super.onStart();
	}
	
	@Override
	public void onStop() {
		model.holder.removeListener(this);
		super.onStop();
	}

}
