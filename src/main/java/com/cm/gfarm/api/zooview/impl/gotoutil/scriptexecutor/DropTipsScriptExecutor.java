/*
 * Runs a drop-tips script: if the script's unit is a visitor, it creates a tip facing NW, then it
 * reports completion.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.scripts.DropTipsScript;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;

import lorvario.common.api.unit.Unit;
import lorvario.util.math.Dir;

public class DropTipsScriptExecutor extends UnitBasedScriptExecutor<DropTipsScript>{

	@Override
	public boolean onStart() {
		if(super.onStart()) {
			Unit unit = findUnit();
			// If no unit is found it returns false without completing. A unit that is not a
			// visitor still completes, but no tip is made.
			if(unit != null) {	
				if (unit.containsComponent(Visitor.class)) {
					myBatch.scriptsExecutor.getZoo().tips.createTip(unit.get(Visitor.class), Dir.NW);
				}				
				myBatch.scriptsExecutor.scriptExecutionComplete(this);
				return true;
			}
		}
		return false;
	}
}
