/*
 * Lets the tutorial pick up a lab experiment that is already running or waiting for a result pick,
 * choosing the entry point from the current LabState. An experiment in progress gets a speed-up
 * prompt and then result selection; one waiting for selection goes straight to result selection;
 * any other state passivates at once. Result selection points at each offered result and unblocks
 * input for those views until labExperimentResultSelected fires. stepCompleted 33 marks the
 * finished speed-up, and 34 is reported on passivation, including on the early passivate paths.
 */
package com.cm.gfarm.api.zoo.model.tutorial;

import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.tutor.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.lab.LabCombineResult;
import com.cm.gfarm.api.zoo.model.lab.LabResult;
import com.cm.gfarm.api.zoo.model.lab.LabState;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.ShowPointerScript;
import com.cm.gfarm.api.zoo.model.scripts.UnblockInputScript;

import lorvario.util.lang.Holder;

public class InitLabExperimentSkipStep
extends InitTutorStep {

	@Override
	public void onActivate() {
		LabState labState = zoo.lab.state.get();
		switch (labState) {
		case ExperimentInProgress:
			speedup();
			break;
		case ExperimentResultSelect:
			selectResult();
			break;
		default:
			passivate();
		}
	}

	void speedup() {
		TutorScriptBatch sb = scriptCreate();

		sb.popupWaitForOpen(PopupType.LabView).waitForAllClosed = true;
		sb.setZooMode(ZooMode.lab);
		sb.popupWaitForOpen(PopupType.LabView);

		sb.focus(ZooViewComponent.labView_speedUpButton, 2f, 1);
		// Waits for lab.state to reach ExperimentResultSelect, with ExperimentFinished set as
		// value2 on the same wait.
		sb.holderValueWait(zoo.lab.state, LabState.ExperimentResultSelect).value2 = LabState.ExperimentFinished;

		sb.run(new Runnable() {
			@Override
			public void run() {
				stepCompleted(33);
				selectResult();
			}
		});

		sb.append();
	}

	void selectResult() {
		Holder<LabState> stateHolder = zoo.lab.state;
		LabState labState = zoo.lab.state.get();
		// The state is checked again because selectResult also runs from the speed-up callback; if
		// the wait there ended on ExperimentFinished, this branch passivates instead of building a
		// selection batch.
		if (labState != LabState.ExperimentResultSelect && labState != LabState.ExperimentInProgress) {
			passivate();
		} else {
			TutorScriptBatch sb = scriptCreate();

			sb.popupWaitForOpen(PopupType.LabView).waitForAllClosed = true;
			sb.setZooMode(ZooMode.lab);
			sb.popupWaitForOpen(PopupType.LabView);
			sb.tooltipShow(ZooViewComponent.laboratorySpeedUpSpeciesView);
			sb.holderValueWait(stateHolder, LabState.ExperimentResultSelect);
			// The combine result is read while the batch is built, so pointers are created for the
			// results present at this moment.
			LabCombineResult cr = zoo.lab.combineResult.get();
			sb.inputBlockButLastActor();
			for (LabResult e : cr.results) {
				ShowPointerScript ptr = sb.pointerShow(ZooViewComponent.laboratorySpeedUpSpeciesView, e);
				// Each unblock shares its pointer's view reference, so every offered result stays
				// tappable while other input is blocked.
				UnblockInputScript unblock = sb.inputUnblock();
				unblock.viewComponentRef = ptr.viewComponentRef;
			}
			sb.eventWait(ZooEventType.labExperimentResultSelected);
			sb.tooltipHide();
			sb.stepPassivate();

			sb.append();
		}
	}

	@Override
	public void onPassivate() {
		stepCompleted(34);
	}
}
