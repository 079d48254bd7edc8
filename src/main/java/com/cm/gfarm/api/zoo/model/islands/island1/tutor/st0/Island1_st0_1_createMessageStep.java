/*
 * Tutorial step that starts the island1 story when no dialog is open and the script parser has no
 * pending or running batch. It centres the view on the xmas letter building, sets the letter state
 * to 1, decorates the building, waits 2.4 seconds and opens its dialog. While those conditions
 * fail it retries once a second through timeTaskManager. After the dialog closes it points at the
 * island button, highlights island1 in the chooser when several islands are available, and waits
 * for islandLoad before passivating.
 */
package com.cm.gfarm.api.zoo.model.islands.island1.tutor.st0;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.island1.XmasLetter;
import com.cm.gfarm.api.zoo.model.islands.IslandType;
import com.cm.gfarm.api.zoo.model.islands.island1.tutor.Island1TutorStep;
import com.cm.gfarm.api.zoo.model.pointers.ViewComponentRef;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.ScriptParser;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;

import lorvario.common.gdx.api.screen.DialogManager;
import lorvario.context.annotations.Autowired;
import lorvario.util.math.RectInt;

/**
 * Responsible for creating xmas message in the very beginning of a tutor.
 */
public class Island1_st0_1_createMessageStep extends Island1TutorStep {

	@Autowired
	public DialogManager dialogManager;
	
	@Override
	public void onActivate() {
		start();
	}
	
	/**
	 * Created on the first retry and reused afterwards, so each one-second retry schedules the
	 * same Runnable.
	 */
	Runnable startRunnable;
	
	void start() {
		ScriptParser scriptParser = zoo.scriptParser;
		//try to execute this zoom step only when no other dialogs are open and no other tutor steps are running at the moment
		if (!dialogManager.hasDialog(true, true, true, null) && scriptParser.pendingScriptBatches.size() <=0 && scriptParser.runningScriptBatch == null) {
			final XmasLetter xmasLetter = zoo.island1Event.getXmasLetterBuilding();
			
			TutorScriptBatch scripts = scriptCreate();
			scripts.popupWaitFor().waitForAllClosed = true;
			RectInt bounds = xmasLetter.building.bounds;
			scripts.viewportCenter(bounds.getCenterX(), bounds.getCenterY());
			// Input stays blocked except for the last actor from here until the dialog view has
			// opened.
			scripts.inputBlockButLastActor();
			scripts.run(new Runnable() {
				@Override
				public void run() {
					xmasLetter.xmasLetterState.setInt(1);
					zoo.island1Event.decorateXmasLetterBuilding();
				}
			});
			scripts.delay(2.4f);
			scripts.cleanUp().cleanUpShade = true;
			scripts.dialogActivate();
			scripts.popupWaitForOpen(PopupType.GenericDialogView);
			scripts.inputUnblock();
			scripts.append();
		}
		else {
			if (startRunnable == null) {
				startRunnable = new Runnable() {
					@Override
					public void run() {
						start();
					}
				};
			}
			zoo.timeTaskManager.addAfter(startRunnable, 1);
		}
		
	}
	
	@Override
	protected void onDialogPassivated() {
		
		TutorScriptBatch scripts = scriptCreate();
		
		scripts.popupWaitFor().waitForAllClosed = true;
		
		//offer player to navigate
		scripts.focus(ZooViewComponent.islandButton, 2, 2);
		// When isManyIslandsAvailable is false the chooser steps are skipped and the batch goes
		// straight to waiting for islandLoad.
		if (zoo.energy.isManyIslandsAvailable()) {	
			scripts.popupWaitForOpen(PopupType.ChooseIslandView);
			
			//highlight island1 in the list
			ViewComponentRef ref = new ViewComponentRef();
			ref.model = zoo.energy.enabledIslands.findByKey(IslandType.island1);
			scripts.lighten(ref, 2, 2);
			scripts.pointerShow();
			scripts.inputBlockButLastActor();
		}

		scripts.eventWait(ZooEventType.islandLoad);
		scripts.stepPassivate();
		scripts.append();
		
	}

}
