/*
 * Teaches starting a lab experiment after the intro dialog closes: open the lab, pick a first
 * species, optionally tap through its island tooltip, pick a second species and press start. Each
 * stage builds its own script batch whose final runnable launches the next stage, and
 * stepCompleted 28 to 32 mark the stages in order. The tooltip stage is skipped when
 * isStepDisabled(30) is true. The final stage passivates the step once labExperimentBegin fires.
 */
package com.cm.gfarm.api.zoo.model.tutorial;

import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.tutor.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;

public class InitLabExperimentStep
extends InitTutorStep {

	@Override
	protected void onDialogPassivated() {
		stepCompleted(28);
		TutorScriptBatch sb = scriptCreate();

		sb.popupWaitForOpen(PopupType.LabView).waitForAllClosed = true;
		sb.setZooMode(ZooMode.lab);
		sb.popupWaitForOpen(PopupType.LabView);

		sb.run(new Runnable() {
			@Override
			public void run() {
				selectFirst();
			}
		});

		sb.append();
	}

	void selectFirst() {
		log.debugMethod();

		TutorScriptBatch sb = scriptCreate();

		sb.focusLabSpecies(1);
		sb.tooltipShow("selectFirst");
		sb.eventWait(ZooEventType.labSpeciesAfterSelect);
		sb.pointerClearAll();

		sb.run(new Runnable() {
			@Override
			public void run() {
				stepCompleted(29);
				selectFirstAfter();
			}
		});

		sb.append();
	}

	void selectFirstAfter() {
		log.debugMethod();

		// When stage 30 is disabled it is never reported, so progress goes from 29 straight to 31.
		if (isStepDisabled(30)) {
			selectSecond();
		} else {
			TutorScriptBatch sb = scriptCreate();

			sb.focusLabSpecies(12);
			sb.tooltipShow("selectFirstAfter");
			sb.popupWaitForOpen(PopupType.IslandTooltip);
			sb.pointerShow(ZooViewComponent.islandTooltip);
			sb.inputBlockButLastActor();
			// everywhere lets a tap outside the tooltip end the wait, so the player only needs to
			// tap once to move on.
			sb.waitForTap().everywhere = true;
			sb.pointerClearAll();

			sb.run(new Runnable() {
				@Override
				public void run() {
					stepCompleted(30);
					selectSecond();
				}
			});

			sb.append();
		}
	}

	void selectSecond() {
		log.debugMethod();

		TutorScriptBatch sb = scriptCreate();

		sb.focusLabSpecies(1);
		sb.tooltipShow("selectSecond");
		sb.eventWait(ZooEventType.labSpeciesAfterSelect);
		sb.pointerClearAll();

		sb.run(new Runnable() {
			@Override
			public void run() {
				stepCompleted(31);
				selectSecondAfter();
			}
		});

		sb.append();
	}

	void selectSecondAfter() {
		log.debugMethod();

		TutorScriptBatch sb = scriptCreate();

		sb.focus(ZooViewComponent.labView_startButton, 2f, 65);
		sb.eventWait(ZooEventType.labExperimentBegin);

		// The step is passivated only after the experiment-begin event, which is what leads to
		// stage 32 in onPassivate.
		sb.stepPassivate();

		sb.append();
	}

	@Override
	public void onPassivate() {
		stepCompleted(32);
	}

}
