/*
 * Drives the Easter character dialogs: stage intro, table decor, scheduled and final. Each show
 * method builds an event id, asks the zoo dialog system to activate it with this object as user
 * object, and sets its in-progress flag and saves only if activation returned a dialog. The flags
 * are persisted and, on load, checkEasterDialogs re-activates the first flag set in fixed priority
 * order. When a dialog owned by this object ends, onZooEvent clears that same first flag and may
 * open the Easter view.
 */
package com.cm.gfarm.api.zoo.model.easter;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.easter.info.EasterInfo;
import com.cm.gfarm.api.zoo.model.easter.info.EasterStageInfo;

import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.event.PayloadEvent;

public class EasterDialog extends EasterAdapter {

	public boolean dialogInProgress = false;
	public boolean tableDialogInProgress = false;
	public boolean scheduledDialogInProgress = false;
	public boolean finalDialogInProgress = false;
	// open EasterView immediately or after current dialog
	public boolean openEasterViewAfterEndOfDialog = false;

	public String tableDialogPartId;

	@Override
	public void onActivate() {
	}

	public boolean show(boolean openViewAfterEndOfDialog) {
		boolean result = initDialogFromStageInfo();

		if (result) {
			dialogInProgress = true;
			openEasterViewAfterEndOfDialog = openViewAfterEndOfDialog;
			getModel().save();
		}
		return result;
	}

	public boolean showTableDialog(String tablePartId, boolean openViewAfterEndOfDialog) {
		this.tableDialogPartId = tablePartId;

		boolean result = initDialogFromTableUpgradeInfo();

		if (result) {
			tableDialogInProgress = true;
			openEasterViewAfterEndOfDialog = openViewAfterEndOfDialog;
			getModel().save();
		}
		return result;
	}

	public boolean showScheduledDialog(boolean openViewAfterEndOfDialog) {
		boolean result = initDialogFromScheduledInfo();

		if (result) {
			scheduledDialogInProgress = true;
			openEasterViewAfterEndOfDialog = openViewAfterEndOfDialog;
			getModel().save();
		}
		return result;
	}

	public void showFinalDialog() {
		if (initDialogFromFinalInfo()) {
			finalDialogInProgress = true;
			openEasterViewAfterEndOfDialog = false;
		}
	}

	/**
	 * Succeeds only when the zoo dialog system returns a non-null dialog; passing this as user
	 * object is what lets onZooEvent recognise its own dialogs later.
	 */
	boolean activateDialog(String eventId, String dialogLeft, String dialogRight) {
		return model.zoo.dialog.activate(this, model.dialogs, eventId, dialogLeft, dialogRight) != null;
	}

	boolean activateDialog(String eventId) {
		// Uses the actors of the current stage, so the stage and its info must be set before any
		// stage, table or final dialog is shown.
		EasterStageInfo stageInfo = model.stage.stageInfo;
		return activateDialog(eventId, stageInfo.dialogLeftActor, stageInfo.dialogRightActor);
	}

	boolean initDialogFromStageInfo() {
		// For a stage whose id is s1 the event id becomes easter_s1_intro.
		String eventId = "easter_" + model.stage.stageInfo.id + "_intro";
		return activateDialog(eventId);
	}

	boolean initDialogFromTableUpgradeInfo() {
		// Relies on tableDialogPartId, which showTableDialog sets before this call and which is
		// persisted so the dialog can be rebuilt after load.
		String eventId = "easter_decor_" + tableDialogPartId;
		return activateDialog(eventId);
	}

	boolean initDialogFromScheduledInfo() {
		EasterInfo easterInfo = model.easterInfo;
		String eventId = "easter_scheduled";
		return activateDialog(eventId, easterInfo.scheduledDialogLeftActor, easterInfo.scheduleDialogRightActor);
	}
	
	boolean initDialogFromFinalInfo() {
		String eventId = "easter_final";
		return activateDialog(eventId);
	}

	@Override
	public byte getVersion() {
		return 1;
	}

	@Override
	public void save(DataIO io) {
		io.writeBoolean(dialogInProgress);
		io.writeBoolean(tableDialogInProgress);
		io.writeBoolean(scheduledDialogInProgress);
		io.writeBoolean(openEasterViewAfterEndOfDialog);
		io.writeBoolean(finalDialogInProgress);
		// version 1
		io.writeString(tableDialogPartId);
	}

	@Override
	public void load(DataIO io, byte version) {
		dialogInProgress = io.readBoolean();
		tableDialogInProgress = io.readBoolean();
		scheduledDialogInProgress = io.readBoolean();
		openEasterViewAfterEndOfDialog = io.readBoolean();
		finalDialogInProgress = io.readBoolean();
		// version 1
		if (version >= 1) {
			tableDialogPartId = io.readString();
		}
		// Only the first set flag is honoured, in the order stage, table, scheduled, final,
		// matching the order onZooEvent uses to clear them.
		checkEasterDialogs();
	}

	public void checkEasterDialogs() {
		if (dialogInProgress) {
			initDialogFromStageInfo();
		} else if (tableDialogInProgress) {
			initDialogFromTableUpgradeInfo();
		} else if (scheduledDialogInProgress) {
			initDialogFromScheduledInfo();
		} else if (finalDialogInProgress) {
			initDialogFromFinalInfo();
		}
	}

	@Override
	public void onZooEvent(PayloadEvent e, ZooEventType eventType) {
		switch (eventType) {
		case genericDialogEnd:
			// Ignores dialog ends that belong to other owners.
			if (model.zoo.dialog.getUserObject() == this) {

				// Called for every Easter dialog kind, not only the stage intro.
				model.onStageIntroFinish();

				if (dialogInProgress) {
					dialogInProgress = false;
				} else if (tableDialogInProgress) {
					tableDialogInProgress = false;
				} else if (scheduledDialogInProgress) {
					scheduledDialogInProgress = false;
				} else if (finalDialogInProgress) {
					finalDialogInProgress = false;
					getModel().showEasterStoreAfterTimeout();
					model.removeArc(); // Once the final dialogue was seen, we can remove the arc.
					model.save();
					// Returning here skips the view-opening step; showFinalDialog always sets
					// openEasterViewAfterEndOfDialog to false anyway.
					return;
				}

				if (openEasterViewAfterEndOfDialog) {
					openEasterViewAfterEndOfDialog = false;
					getModel().show();
				}

				model.save();
			}
			break;
		}
	}

}
