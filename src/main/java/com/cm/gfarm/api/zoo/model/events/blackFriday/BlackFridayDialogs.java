/*
 * Drives the event's dialogs: the intro is picked on activation and shown on start, the outro on
 * timeout, and every other dialog except the animal one forms a "timer" rotation. Timer dialogs
 * are shown one after another, each an interval of scheduledDialogIntervalHours after the previous
 * one ended or was acted on. currentDialog, scheduledDialog and the pending task time are saved
 * and restored. When a dialog opened by this adapter ends, a timer dialog advances the rotation
 * and the intro or outro runs handleGoTo. handleGoTo queues a script that opens a shop section or
 * the event's help or shop. The adapter is also the look action handler of timer dialogs, through
 * run.
 */
package com.cm.gfarm.api.zoo.model.events.blackFriday;

import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogData;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogSetInfo;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.shop.ShopSection;
import com.cm.gfarm.api.zoo.model.shop.ShopSectionType;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.time.TimeHelper;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.Task;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class BlackFridayDialogs extends BlackFridayAdapter implements Runnable {

    @Info("blackFridayDialogs")
    public InfoSet<GenericDialogSetInfo> dialogs;
    /**
     * The dialog opened by this adapter, or the intro waiting for start; cleared when a dialog
     * ends.
     */
    public GenericDialogSetInfo currentDialog = null;
    /**
     * The timer dialog last placed in the rotation; getNextScheduledDialogInfo finds the next one
     * from it.
     */
    private GenericDialogSetInfo scheduledDialog = null;
    public SystemTimeTask showScheduledDialogTask;

    public final Runnable showScheduledDialogRunnable = new Runnable() {
        @Override
        public void run() {
            // The task reference is dropped because it has fired, then the scheduled dialog is
            // shown.
            showScheduledDialogTask = null;
            activateTimerDialog();
        }
    };

    @Override
    public void onActivate() {
        super.onActivate();
        // The intro is only stored here; onStart opens it.
        currentDialog = dialogs.findById(model.info.dialogIntro);
        showScheduledDialogTask = Task.cancelSafe(showScheduledDialogTask);
        // Any old task is cancelled and the rotation continues from scheduledDialog, which is null
        // after a clear, so it starts at the first timer dialog.
        scheduleNextTimerDialog();
    }

    @Override
    public void onStart() {
        if (currentDialog != null) {
            activateDialog(currentDialog);
        }
    }

    @Override
    public void onTimeout() {
        // The outro is looked up by id; an unknown id opens nothing.
        activateDialog(model.info.dialogOutro);
    }

    @Override
    public void onPassivate() {
    }

    @Override
    public void onClear() {
        super.onClear();
        // A pending timer task is cancelled so it cannot fire after the clear.
        showScheduledDialogTask = Task.cancelSafe(showScheduledDialogTask);
        scheduledDialog = null;
        currentDialog = null;
    }

    GenericDialogData activateDialog(String dialogId) {
        GenericDialogSetInfo dialogSetInfo = dialogs.findById(dialogId);
        return activateDialog(dialogSetInfo);
    }

    GenericDialogData activateDialog(GenericDialogSetInfo dialogSetInfo) {
        // A null dialog, such as one whose id was not found, is skipped without saving.
        if (dialogSetInfo == null) {
            return null;
        }

        this.currentDialog = dialogSetInfo;
        // This adapter is passed as the dialog's user object, which genericDialogEnd checks to
        // handle only its own dialogs.
        GenericDialogData dialogData = model.zoo.dialog.activate(this, dialogSetInfo);
        if (dialogData != null && isTimerDialog(dialogSetInfo)) {
            // Timer dialogs get this adapter as look action handler, so their look action runs
            // handleGoTo through run.
            dialogData.lookActionHandler = this;
        }
        save();
        return dialogData;
    }

    @Override
    public void save(DataIO dataIO) {
        log.debugMethod();

        // The write order must match load; the task is stored by its time and restored with
        // showScheduledDialogRunnable and the interval.
        dataIO.writeIdHash(currentDialog);
        dataIO.writeIdHash(scheduledDialog);
        dataIO.writeTaskTime(showScheduledDialogTask);
    }

    @Override
    public void load(DataIO dataIO, byte version) {
        log.debugMethod();

        currentDialog = dataIO.readIdHashSafe(dialogs);
        scheduledDialog = dataIO.readIdHashSafe(dialogs);
        showScheduledDialogTask = dataIO.readTaskTime(getZoo().systemTimeTaskManager, showScheduledDialogRunnable, getShowNextDialogDelayMillis());
    }

    @Override
    public void onZooEvent(PayloadEvent event, ZooEventType eventId) {
        switch (eventId) {
            case genericDialogEnd: {
                // Dialogs opened by other code are ignored.
                if (model.zoo.dialog.getUserObject() == this) {
                    if (currentDialog != null) {
                        if (isTimerDialog(currentDialog)) {
                            // Only the dialog in the rotation moves it forward; for a timer set B,
                            // C, ending B schedules C, and ending C schedules nothing.
                            if (currentDialog == scheduledDialog) {
                                scheduleNextTimerDialog();
                            }
                        } else if (model.info.dialogIntro.equals(currentDialog.id) ||
                                model.info.dialogOutro.equals(currentDialog.id)) {
                            handleGoTo();
                        }
                    }
                    // Once a dialog has ended there is no current dialog, and this is saved.
                    currentDialog = null;
                    save();
                }
                break;
            }
        }
    }

    private long getShowNextDialogDelayMillis() {
        // Converts the hours setting to milliseconds; 24 hours gives 86,400,000 ms.
        return TimeHelper.hourToMs(model.info.scheduledDialogIntervalHours);
    }

    private boolean isTimerDialog(GenericDialogSetInfo dialogSetInfo) {
        boolean isNotIntro = !model.info.dialogIntro.equals(dialogSetInfo.id);
        boolean isNotOutro = !model.info.dialogOutro.equals(dialogSetInfo.id);
        boolean isNotAnimalDialog = !model.info.dialogAnimal.equals(dialogSetInfo.id);
        // A timer dialog is any dialog that is not the intro, the outro or the animal dialog.
        return isNotIntro && isNotOutro && isNotAnimalDialog;
    }

    private void scheduleNextTimerDialog() {
        showScheduledDialogTask = Task.cancelSafe(showScheduledDialogTask);
        scheduledDialog = getNextScheduledDialogInfo();
        if (scheduledDialog != null) {
            long ms = getShowNextDialogDelayMillis();
            // A task is added only when another timer dialog follows; it fires
            // showScheduledDialogRunnable after the interval.
            showScheduledDialogTask = getZoo().systemTimeTaskManager.addAfter(showScheduledDialogRunnable, ms, ms);
        }
        // Saved even when the rotation has ended, so the null scheduledDialog persists.
        save();
    }

    private void activateTimerDialog() {
        if (scheduledDialog == null) {
            return;
        }
        activateDialog(scheduledDialog);
    }

    @Override
    public void processRequest(HttpRequest request) {
        super.processRequest(request);
        String cmd = request.getCmd();
        if ("forceDialog".equals(cmd)) {
            String dialogId = request.getParameter("dialogId");
            GenericDialogSetInfo dialogSetInfo = dialogs.findById(dialogId);
            if (isTimerDialog(dialogSetInfo)){
                // A forced timer dialog cancels the pending task and becomes the scheduled one, so
                // its end continues the rotation from there.
                showScheduledDialogTask = Task.cancelSafe(showScheduledDialogTask);
                scheduledDialog = dialogSetInfo;
                activateTimerDialog();
            } else {
                activateDialog(dialogSetInfo);
            }
        } else if ("forceTimer".equals(cmd)) {
            // Only an already pending task is replaced, by one created with addAfter and 15.0F;
            // without a pending task nothing happens.
            if (showScheduledDialogTask != null) {
                showScheduledDialogTask = Task.cancelSafe(showScheduledDialogTask);
                showScheduledDialogTask = getZoo().systemTimeTaskManager.addAfter(showScheduledDialogRunnable, 15.0F);
            }
        }
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter out) {
        out.h2(getSimpleName());
        out.form();
        out.table().attr("border", "1");

        out.tr().td("currentDialog").td(currentDialog).endTr();
        out.tr().td("scheduledDialog").td(scheduledDialog).endTr();
        out.tr().td("showScheduledDialogTask").td().text(showScheduledDialogTask).cmd("forceTimer").endTd().endTr();


        out.tr().td("force dialog").td().select("dialogId", dialogs, null, (Object[]) null).cmd("forceDialog");
        out.endTd().endTr();

        out.endTable();
        out.endForm();
    }




    /**
     * Walks the set in order. With nothing scheduled it returns the first timer dialog, otherwise
     * the one after scheduledDialog, and null when the scheduled dialog is last or absent: for
     * timer dialogs B, C, null gives B, B gives C and C gives null.
     */
    private GenericDialogSetInfo getNextScheduledDialogInfo() {
        boolean afterCurrent = false;
        for (GenericDialogSetInfo dialogSetInfo : dialogs) {
            if (!isTimerDialog(dialogSetInfo)) {
                continue;
            }

            if (scheduledDialog == null) {
                return dialogSetInfo;
            }

            if (scheduledDialog == dialogSetInfo) {
                afterCurrent = true;
                continue;
            }

            if (afterCurrent) {
                return dialogSetInfo;
            }
        }
        return null;
    }

    @Override
    public void run() {
        handleGoTo();
    }

    private void handleGoTo() {
        if (currentDialog == null) {
            return;
        }

        ScriptBatch scriptBatch = model.getZoo().scriptParser.obtainScriptBatch();
        final ShopSectionType shopSectionType;
        // The dialogue2Friday and dialogue5Friday ids open the furniture or roads shop section;
        // any other dialog shows help if it is the intro, otherwise the event shop.
        if ("dialogue2Friday".equals(currentDialog.id)) {
            shopSectionType = ShopSectionType.DECORATIONS_FURNITURE;
        } else if ("dialogue5Friday".equals(currentDialog.id)) {
            shopSectionType = ShopSectionType.DECORATIONS_ROADS;
        } else {
            shopSectionType = null;
        }

        if (shopSectionType != null) {
            final ShopSection section = getZoo().shop.findSection(shopSectionType);
            // The script waits for all popups to close, switches to shop mode and waits for the
            // shop view, then selects an article with a temporal unlock in the section when there
            // is one.
            scriptBatch.popupWaitFor().waitForAllClosed = true;
            scriptBatch.setZooMode(ZooMode.shop);
            scriptBatch.popupWaitForOpen(PopupType.ShopView);
            scriptBatch.run(new Runnable() {
                @Override
                public void run() {
                    ShopArticle articleUnlock = section.findArticleWithTemporalUnlock();
                    if (articleUnlock != null) {
                        getZoo().shop.selectSection(articleUnlock.section, articleUnlock);
                    } else {
                        getZoo().shop.selectSection(section);
                    }
                }
            });
        }
        else{
            scriptBatch.popupWaitFor().waitForAllClosed = true;
            final boolean isIntro = currentDialog.id.equals(model.info.dialogIntro);
            scriptBatch.run(new Runnable() {
                @Override
                public void run() {
                    if (isIntro) {
                        model.showHelp();
                    } else {
                        model.shop.show();
                    }
                }
            });
        }
        // Nothing in the batch runs until it is appended.
        scriptBatch.append();
        // When reached from the look action of the scheduled timer dialog, the rotation advances
        // here; scheduledDialog then changes, so the later genericDialogEnd for the same dialog no
        // longer matches and does not advance it again.
        if (isTimerDialog(currentDialog) && currentDialog == scheduledDialog) {
            scheduleNextTimerDialog();
        }
    }
}
