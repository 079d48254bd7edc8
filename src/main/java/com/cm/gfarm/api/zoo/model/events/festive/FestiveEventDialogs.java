/*
 * Drives the dialogs of a festive event: an "intro_" dialog on activation, an "outro_" dialog on
 * timeout, per-stage dialogs named stage id plus a suffix, and a chain of "sch_" dialogs shown one
 * after another on a timer. Each state change is saved, and save and load keep the same field
 * order. The end of a dialog arrives through onZooEvent; the id of the dialog that ended chooses
 * the follow-up on the model, such as showing the event view or finishing a stage intro or outro.
 */
package com.cm.gfarm.api.zoo.model.events.festive;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogSetInfo;

import lorvario.common.api.time.TimeHelper;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.Task;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.event.PayloadEvent;

public class FestiveEventDialogs extends FestiveEventAdapter {

	/**
	 * Prefixes select dialogs by the start of their id in model.festiveEventDialogs.
	 */
	public static final String PREFIX_INTRO = "intro_";
	public static final String PREFIX_OUTRO = "outro_";
	public static final String PREFIX_SCHEDULE = "sch_";
	
	/**
	 * Suffixes are appended to the current stage id; stage "s1" gives "s1_intro" and "s1_outro".
	 */
	public static final String SUFFIX_STAGE_INTRO = "_intro";
	public static final String SUFFIX_STAGE_OUTRO = "_outro";

	/**
	 * Pending task that runs showScheduledDialogRunnable, or null when none is waiting.
	 */
	public SystemTimeTask showScheduledDialogTask;
	/**
	 * Cursor into the "sch_" chain; getNextScheduledDialogInfo picks the dialog after this one.
	 */
	private GenericDialogSetInfo scheduledDialog;

	public final Runnable showScheduledDialogRunnable = new Runnable() {
		@Override
		public void run() {
			// The task has just fired, so the field is cleared before the next one is created.
			showScheduledDialogTask = null;
			activateDialog(scheduledDialog);
			scheduleNextTimerDialog();
		}
	};

	/**
	 * One-shot flag: onZooEvent opens the event view when the dialog ends, then resets it.
	 */
	public boolean openEventViewAfterEndOfDialog = false;
	public GenericDialogSetInfo currentDialog = null;

	/**
	 * When the stage has no intro dialog this returns false, leaves the flag unchanged, and
	 * activateStageIntroDialog has already reported the intro as finished.
	 */
	public boolean show(boolean openEventViewAfterEndOfDialog) {
		boolean activated = activateStageIntroDialog();
		if (activated) {
			this.openEventViewAfterEndOfDialog = openEventViewAfterEndOfDialog;
			save();
		}
		return activated;
	}

	public boolean showOutro(boolean openEventViewAfterEndOfDialog) {
		boolean activated = activateStageOutroDialog();
		if (activated) {
			this.openEventViewAfterEndOfDialog = openEventViewAfterEndOfDialog;
			save();
		}
		return activated;
	}

	/**
	 * A null dialog does nothing and returns false, so lookups that find no dialog simply report
	 * failure.
	 */
	boolean activateDialog(GenericDialogSetInfo dialog) {
		if (dialog != null) {
			model.zoo.dialog.activate(this, dialog);
			currentDialog = dialog;
			save();
		}
		return dialog != null;
	}

	boolean activateDialog(String dialogId) {
		return activateDialog(model.festiveEventDialogs.findById(dialogId));
	}

	boolean activateStageDialog(String suffix) {
		// no current stage, nothing to show
		if (model.stage.get() == null)
			return false;

		return activateDialog(model.stage.get().stageInfo.id + suffix);
	}

	/**
	 * Only the first dialog in list order with a matching prefix is tried.
	 */
	boolean activateDialogWithPrefix(String prefix) {
		for (GenericDialogSetInfo ds : model.festiveEventDialogs) {
			if (ds.id.startsWith(prefix)) {
				return activateDialog(ds);
			}
		}
		return false;
	}
	
	boolean activateStageIntroDialog() {
		boolean activated = activateStageDialog(SUFFIX_STAGE_INTRO); 
		// With no stage intro to show, the finish is reported at once instead of from onZooEvent
		// at the dialog's end.
		if (!activated)
			model.onStageIntroFinish();
		return activated;
	}
	
	boolean activateStageOutroDialog() {
		boolean activated = activateStageDialog(SUFFIX_STAGE_OUTRO);
		if (!activated)
			model.onStageOutroFinish();
		return activated;
	}

	/**
	 * Cancels any waiting task, moves the cursor on and, if a dialog follows, schedules it after
	 * the configured interval; when the chain is used up the cursor becomes null and no task is
	 * left. State is saved in both cases.
	 */
	private void scheduleNextTimerDialog() {

		showScheduledDialogTask = Task.cancelSafe(showScheduledDialogTask);

		scheduledDialog = getNextScheduledDialogInfo();
		if (scheduledDialog != null) {
			long delta = getShowNextDialogDelayMillis();
			showScheduledDialogTask = getZoo().systemTimeTaskManager.addAfter(showScheduledDialogRunnable, delta,
					delta);
		}
		save();
	}

	/**
	 * For "sch_a", "sch_b", "sch_c" with the cursor at "sch_b" this returns "sch_c"; at "sch_c" it
	 * returns null; with no cursor it returns "sch_a". Dialogs without the prefix are skipped, and
	 * a cursor not found in the list also gives null.
	 */
	private GenericDialogSetInfo getNextScheduledDialogInfo() {
		boolean nextFlag = false;
		for (GenericDialogSetInfo info : model.festiveEventDialogs) {
			if (info.getId().startsWith(PREFIX_SCHEDULE)) {
				if (scheduledDialog == null) {
					return info;
				} else {
					if (scheduledDialog == info) {
						nextFlag = true;
						continue;
					}
					if (nextFlag) {
						return info;
					}
				}
			}
		}
		return null;
	}

	@Override
	public void onActivate() {
		log.debug("onActivate");
		activateDialogWithPrefix(PREFIX_INTRO);
		// The chain starts from the saved cursor, so it starts at the first "sch_" dialog only
		// while the cursor is null.
		scheduleNextTimerDialog();
	}

	@Override
	public void onTimeout() {
		// With no outro dialog the event view is shown directly.
		if (!activateDialogWithPrefix(PREFIX_OUTRO)) {
			model.show();
		}
	}

	private long getShowNextDialogDelayMillis() {
		// Converts the configured interval in hours to milliseconds for the timer.
		return TimeHelper.hourToMs(model.festiveEventInfo.scheduledDialogIntervalHours);
	}

	@Override
	public void save(DataIO dataIO) {
		// Field order here must match load: flag, current dialog, cursor, task time.
		dataIO.writeBoolean(openEventViewAfterEndOfDialog);
		dataIO.writeIdHash(currentDialog);
		dataIO.writeIdHash(scheduledDialog);
		dataIO.writeTaskTime(showScheduledDialogTask);
	}

	@Override
	public void load(DataIO dataIO, byte version) {
		openEventViewAfterEndOfDialog = dataIO.readBoolean();
		currentDialog = dataIO.readIdHashSafe(model.festiveEventDialogs);
		scheduledDialog = dataIO.readIdHashSafe(model.festiveEventDialogs);
		// The interval is passed along with the task manager and runnable so the timed chain can
		// be restored.
		showScheduledDialogTask = dataIO.readTaskTime(getZoo().systemTimeTaskManager, showScheduledDialogRunnable,
				getShowNextDialogDelayMillis());

		log.debug("on load, dialog " + currentDialog);

		if (currentDialog != null) {
			// A dialog that was open when the state was saved is shown again.
			activateDialog(currentDialog);
		}
	}
	
	@Override
	public void onZooEvent(PayloadEvent e, ZooEventType zooEventType) {
		switch (zooEventType) {
			case genericDialogEnd:
				// Only dialogs this object started are handled; others are ignored.
				if (model.zoo.dialog.getUserObject() == this) {
					log.debug("genericDialogEnd");			
					if (currentDialog != null) {
						// The prefix and suffix checks are independent, so an id matching several
						// of them triggers each matching action.
						if (currentDialog.getId().startsWith(PREFIX_INTRO)) {
							log.debug("ended PREFIX_INTRO");
							model.show();
							model.showHelp();
						}
						if (currentDialog.getId().startsWith(PREFIX_OUTRO)) {
							log.debug("ended PREFIX_OUTRO");
							model.show();
						}
						if (currentDialog.getId().endsWith(SUFFIX_STAGE_INTRO)) {
							log.debug("ended SUFFIX_STAGE_INTRO");
							model.onStageIntroFinish();
						}
						if (currentDialog.getId().endsWith(SUFFIX_STAGE_OUTRO)) {
							log.debug("ended SUFFIX_STAGE_OUTRO");
							model.onStageOutroFinish();
						}
						currentDialog = null;
					}
					if (openEventViewAfterEndOfDialog) {
						log.debug("openEventViewAfterEndOfDialog");
						openEventViewAfterEndOfDialog = false;
						model.show();
					}
					// The model saves its state after each handled dialog end.
					model.save();					
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Replaces any waiting timer with one firing after 5000 ms; does nothing when no scheduled
	 * dialog is next.
	 */
	public void speedUpNextDialog() {
		if (scheduledDialog != null) {
			showScheduledDialogTask = Task.cancelSafe(showScheduledDialogTask);
			showScheduledDialogTask = 
				getZoo().systemTimeTaskManager.addAfter(showScheduledDialogRunnable, 5000, 5000);
			
			save();
		}
	}

}
