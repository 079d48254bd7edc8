/*
 * Executor that resolves its unit, removes that unit's bubble when the model asks to hide it, and
 * then completes at once without waiting.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.scripts.UnitBubbleScript;

import lorvario.common.api.unit.Unit;

public class UnitBubbleScriptExecutor extends UnitBasedScriptExecutor<UnitBubbleScript> {

	@Override
	public boolean onStart() {
		// The result of super.onStart is ignored. The script reports completion and returns true
		// even when no unit is found.
		super.onStart();
		Unit unit = findUnit();
		if (unit != null) {
			if (model.hide) {
				Bubble.removeSafe(null, unit.get(Obj.class));
			}
		}
		myBatch.scriptsExecutor.scriptExecutionComplete(this);
		return true;
	}
	
}
