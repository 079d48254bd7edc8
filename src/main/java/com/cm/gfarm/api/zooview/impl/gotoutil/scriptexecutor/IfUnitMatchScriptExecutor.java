/*
 * When a unit is found and passes the model's condition, every script in the batch list is
 * disposed and the list is replaced by the execute scripts, so the batch continues with that
 * branch. Otherwise the list stays unchanged; it completes at once either way.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.scripts.IfUnitMatchScript;
import com.cm.gfarm.api.zoo.model.scripts.Script;

import lorvario.common.api.unit.Unit;

public class IfUnitMatchScriptExecutor extends UnitBasedScriptExecutor<IfUnitMatchScript> {

	@Override
	public boolean onStart() {
		if (model.condition != null && model.execute != null) {
			Unit unit = findUnit();
			if (unit != null && model.condition.accept(myBatch.scriptsExecutor.getZoo(), unit)) {
				// replace the remaining scripts of the batch
				for (int i = 0; i < myBatch.getModel().scripts.size; i++) {
					Script s = myBatch.getModel().scripts.get(i);
					s.dispose();
				}
				myBatch.getModel().scripts.clear();
				myBatch.getModel().scripts.addAll(model.execute, 0, model.execute.size);
			}
		}

		myBatch.scriptsExecutor.scriptExecutionComplete(this);
		return true;
	}

}
