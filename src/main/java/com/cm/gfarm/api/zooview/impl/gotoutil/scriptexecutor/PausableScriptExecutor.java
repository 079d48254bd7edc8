/*
 * Base for script steps that freeze parts of the zoo while they run. Starting pauses and stopping
 * resumes the current guide's task, building construction and profit tasks, habitat baby growth
 * and tip removal, each only when the script model's matching flag is set. A single paused flag
 * makes togglePause idempotent, so a second pause or a second resume changes nothing. Subclasses
 * can call resumeGame to lift the pause before onStop.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.guide.Guidance;
import com.cm.gfarm.api.zoo.model.guide.Guide;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.scripts.PausableScript;
import com.cm.gfarm.api.zoo.model.tips.Tip;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptExecutor;

import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.unit.Unit;

abstract public class PausableScriptExecutor<TT extends PausableScript> extends ScriptExecutor<TT> {
	
	private boolean paused;

	@Override
	public boolean onStart() {
		togglePause(true);
		return true;
	}

	@Override
	public void onStop() {
		togglePause(false);
	}

	@Override
	public void onCleanUp() {
		// Only the flag is reset here and nothing is resumed, so a later togglePause(true) pauses
		// the zoo again.
		paused = false;
	}

	private void togglePause(boolean pause) {
		if (paused != pause) {
			paused = pause;
			if (model.pauseGuidance) {
				Guidance guidance = myBatch.scriptsExecutor.getZoo().guidance;
				Guide guide = guidance.currentGuide;
				if (guide != null) {
					TimeTask task = guide.guideTask.getTask().getTask();
					if (pause) {
						task.pause();
					} else {
						task.resume();
					}						
				}
			}
			for (Unit unit : myBatch.scriptsExecutor.getZoo().unitManager.getUnits()) {
				Obj obj = unit.get(Obj.class);
				switch (obj.type) {
				case BUILDING:
					Building building = unit.get(Building.class);
					if (model.pauseConstruction) {
						building.pauseStateTask(pause);
					} 
					if (model.pauseProfit) {
						Profit profit = building.findProfit();
						if (profit != null && profit.task != null) {
							profit.pause(pause);
						}
					}
					if (model.pauseBaby && unit.containsComponent(Habitat.class)) {
						BabySpecies babySpecies = unit.get(Habitat.class).getBaby();
						if (babySpecies != null) {
							if (pause) {
								// A baby task is paused only when pending and resumed only when
								// paused, so tasks in any other state are left alone.
								if (babySpecies.stateTask.isPending()) {
									babySpecies.stateTask.pause();
								}
							} else {
								if (babySpecies.stateTask.isPaused()) {
									babySpecies.stateTask.resume();
								}
							}
						}						
					}
					break;
				case TIP:
					if (model.pauseTips) {
						Tip tip = unit.get(Tip.class);
						tip.tips.pauseTipDestroy(tip, pause);
					}
					break;
				default:
					break;
				}
			}
		}
	}
	
	protected void resumeGame() {
		togglePause(false);
	}
	
}
