/*
 * Opens event dialogs for a stage through the zoo's dialog system and tracks which stage owns the
 * open dialog. Each activate method builds a dialog id from the event type name and extra prefix,
 * and passes it with the stage as the user object. On success it remembers the stage and fires
 * eventDialogActivated. When genericDialogEnd arrives for that stage, the stage is forgotten and
 * eventDialogPassivated is fired.
 */
package com.cm.gfarm.api.zoo.model.events.common;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogInfo;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.event.PayloadEvent;

@SuppressWarnings("all")
public class EventDialog extends BindableImpl<RegularEvents> {

	EventStage stage;

	boolean activateDialog(EventStage stage, String dialogId) {
		InfoSet<GenericDialogInfo> infoSet = stage.event.getEventDialogInfoSet();
		boolean result = model.zoo.dialog.activate(stage, infoSet, dialogId, stage.info.dialogLeftActor,
				stage.info.dialogRightActor) != null;
		
		// The stage is recorded only when activation returned a dialog, so a failed open leaves
		// the earlier stage in place.
		if (result) { 
			this.stage = stage;
			model.zoo.fireEvent(ZooEventType.eventDialogActivated, this);
		}
		
		return result;
	}

	@BindMethodEvents( @Bind("zoo.eventManager") )
	public void onZooEvent(PayloadEvent ev) {
		ZooEventType eventType = (ZooEventType) ev.getType();
		switch (eventType) {
		case genericDialogEnd:
			// Comparing against the dialog's user object by identity means only an end for the
			// stage stored here clears it.
			if (stage != null && stage == model.zoo.dialog.getUserObject()) {
				clear();
				model.zoo.fireEvent(ZooEventType.eventDialogPassivated, this);
			}
			break;
		}
	}

	public boolean activateStageIntro(EventStage stage) {
		AbstractRegularEvent<?> event = stage.event;
		String postfix = event.getExtraDialogsPostfix(stage.getId());
		// Type name T, stage id s1 and empty extras give T_s1_intro.
		String dialogId = event.getType().name() + event.getExtraDialogsPrefix() + "_" + stage.getId() + postfix + "_intro";

		// The intro is skipped while any dialog already has this stage as its user object, so it
		// is not stacked twice.
		if(model.zoo.dialog.hasDialogsWithUserObject(stage) == false) {
			return activateDialog(stage, dialogId);
		}
		return false;
	}

	public boolean activateTimeoutDialog(EventStage stage) {
		AbstractRegularEvent<?> event = stage.event;
		// Timeout and ship-max-level ids leave out the stage id, as in T_final, so every stage of
		// the event uses the same dialog.
		String dialogId = event.getType().name() + event.getExtraDialogsPrefix() + "_final";
		return activateDialog(stage, dialogId);
	}

	public boolean activateShipMaxLevelDialog(EventStage stage) {
		AbstractRegularEvent<?> event = stage.event;
		String dialogId = event.getType().name() + event.getExtraDialogsPrefix() + "_shipMaxLevel";
		return activateDialog(stage, dialogId);
	}

	public void clear() {
		stage = null;
	}

}
