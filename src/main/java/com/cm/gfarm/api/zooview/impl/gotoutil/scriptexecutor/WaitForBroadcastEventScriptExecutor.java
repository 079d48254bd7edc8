/*
 * Executor that waits for zoo broadcast events. It subscribes to the zoo's event listeners on
 * start and unsubscribes on stop. It completes after a configured number of events whose type
 * matches either of its two model types.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.scripts.WaitForBroadcastEventScript;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptExecutor;

import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

public class WaitForBroadcastEventScriptExecutor extends ScriptExecutor<WaitForBroadcastEventScript> implements Callable.CP<PayloadEvent> {
	
	int eventCount = 1;

	
	@Override
	public boolean onStart() {
		// Counts below one are raised to one. For example, 0 or -2 still waits for one event,
		// while 3 waits for three matching events.
		eventCount = Math.max(1, model.eventCount);
		myBatch.scriptsExecutor.getZoo().addEventListener(this);
		return super.onStart();
	}
	
	@Override
	public void onStop() {
		myBatch.scriptsExecutor.getZoo().removeEventListener(this);
		super.onStop();
	}
	
	@Override
	public void onCleanUp() {
		super.onCleanUp();
		// Restores the default count so the executor can be reused.
		eventCount = 1;
	}

	@Override
	public void call(PayloadEvent event) {
		// Events that arrive while the executor is not bound are ignored.
		if (!isBound()) {
			return;
		}
		ZooEventType type = (ZooEventType) event.getType();
		// Types are compared by identity, and a match on either type decrements the same counter.
		if (type == model.event || type == model.event2) {
			eventCount--;
			if (eventCount <= 0) {
				myBatch.scriptsExecutor.scriptExecutionComplete(this);
			}
		}
	}

}
