/*
 * Clears state left by earlier scripts of the batch when the script stops; onStart only reports
 * completion. onStop maps each model flag either to script types whose finished executors are
 * cleaned up, or to dropping the last found unit, statik and obstacle. With no flag set, it cleans
 * up every finished executor by passing null.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.scripts.CleanUpScript;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptExecutor;

public class CleanUpScriptExecutor extends ScriptExecutor<CleanUpScript> {

	/* transient */

	private final Array<ScriptType> stepTypesToCleanUp = new Array<ScriptType>();

	// --------------------------------
	// delegate
	// --------------------------------

	@Override
	public boolean onStart() {
		// pointers are cleaned up on stop
		myBatch.scriptsExecutor.scriptExecutionComplete(this);
		return true;
	}

	@Override
	public void onCleanUp() {
		// A reused buffer that onStop refills.
		stepTypesToCleanUp.clear();
	}

	@Override
	public void onStop() {
		stepTypesToCleanUp.clear();

		boolean cleanAll = true;

		if (model.cleanUpBlockInput) {
			stepTypesToCleanUp.add(ScriptType.unblockInput);
			stepTypesToCleanUp.add(ScriptType.blockInput);
			cleanAll = false;
		}

		if (model.cleanUpPointers) {
			stepTypesToCleanUp.add(ScriptType.showTap);
			stepTypesToCleanUp.add(ScriptType.showPointer);
			cleanAll = false;
		}

		if (model.cleanUpUnit) {
			myBatch.scriptsExecutor.removeLastFoundUnit();
			myBatch.scriptsExecutor.removeLastFoundStatik();
			myBatch.scriptsExecutor.removeLastFoundObstacle();
			cleanAll = false;
		}

		if (model.cleanUpShade) {
			stepTypesToCleanUp.add(ScriptType.lighten);
			cleanAll = false;
		}

		if (cleanAll) {
			myBatch.cleanUpFinishedScriptExecutors(null);
		} else {
			// When only cleanUpUnit is set, the list is empty and no executor cleanup is
			// requested.
			if (stepTypesToCleanUp.size > 0) {
				myBatch.cleanUpFinishedScriptExecutors(stepTypesToCleanUp);
			}
		}
	}

}
