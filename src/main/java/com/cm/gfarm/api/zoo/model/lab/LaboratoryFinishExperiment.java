/*
 * Schedules a popup offering a rewarded video to finish a running lab experiment. updateTask
 * computes when the popup may run, and run rechecks the experiment and calls showPopup.
 * onPopupShown and the video reward record timestamps used as cooldowns. Lab visibility, task and
 * speedup-video events reschedule it. Only the two timestamps are saved; popupShowRequested and
 * the scheduled task are not.
 */
package com.cm.gfarm.api.zoo.model.lab;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacement;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacementType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.Task;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class LaboratoryFinishExperiment extends ZooAdapter implements Runnable {

    @Info
    public LaboratoryFinishExperimentInfo info;

    /**
     * System times in milliseconds, with 0 meaning never. They push the next popup back by the
     * configured cooldowns.
     */
    public long lastMovieTime;
    public long lastPopupShowTime;
    public SystemTimeTask task;
    public boolean popupShowRequested;
    
    /**
     * Video placement for the popup. A reward records the movie time, finishes the experiment,
     * shows the lab, saves and reschedules.
     */
    public final ZooVideoPlacement placement = new ZooVideoPlacement() {
        
        @Override
        public ZooVideoPlacementType getType() {
            return ZooVideoPlacementType.Complete_experiment_pupup;
        }
        
        @Override
        public Zoo getZoo() {
            return LaboratoryFinishExperiment.this.zoo;
        }

        @Override
        protected void onRewarded() {
            lastMovieTime = systime();

            LaboratoryFinishExperiment.this.zoo.lab.finishExperimentTask();
            LaboratoryFinishExperiment.this.zoo.lab.showLab();
            LaboratoryFinishExperiment.this.save();
            updateTask();
        };
        
        @Override
        public boolean isAlwaysEnabled() {
            return true;
        }
        
    };
    
    @Override
    public void start() {
        super.start();
        updateTask();
    }
    
    @Override
    public void clear() {
        super.clear();
        task = Task.cancelSafe(task);
        lastMovieTime = 0;
        lastPopupShowTime = 0;
        popupShowRequested = false;
    }
    
    void updateTask() {
        log.debugMethod();
        
        // Any previous task is cancelled first, so at most one popup task is pending.
        task = Task.cancelSafe(task);
        long execTime = -1;
        SystemTimeTask experimentTask;
        // No popup is scheduled while one is already requested, while the lab view is hidden, or
        // while there is no pending experiment.
        if (
            !popupShowRequested && 
            zoo.lab.viewVisible && 
            (experimentTask = zoo.lab.experimentTask) != null && 
            experimentTask.isPending()
        ) {
            // Experiments shorter than experimentLengthMin never get the popup.
            if (zoo.lab.combineResultValue.duration.getFloat() >= info.experimentLengthMin) {
                float timeLeftSec = experimentTask.getTimeLeftSec();
                if (timeLeftSec >= info.experimentFinishMin) {
                    long sysTime = systime();
                    execTime = sysTime;
                    // Example: with 300 s left and experimentFinishMax 60, the run is delayed 240
                    // s, that is 240000 ms.
                    if (timeLeftSec > info.experimentFinishMax) {
                        // wait until at most experimentFinishMax seconds remain
                        float execDelayAfterFinish = timeLeftSec - info.experimentFinishMax;
                        execTime += LangHelper.secondToMs(execDelayAfterFinish);
                    }
                    // The time is then pushed past both cooldowns, whichever ends later.
                    execTime = Math.max(execTime, lastMovieTime + LangHelper.secondToMs(info.timeSinceLastAdMin));
                    execTime = Math.max(execTime, lastPopupShowTime + LangHelper.secondToMs(info.timeSinceLastPopupShowMin));
                }
            }
        }
        // -1 means no condition passed, so no task is scheduled.
        if (execTime != -1) {
            task = systemTimeTaskManager.add(this, execTime);
        }
        if (log.isDebugEnabled()) {
            log.debugMethod("task", task);
        }
    }
    
    /**
     * Field order here must match load.
     */
    @Override
    public void save(DataIO dataIO) {
        dataIO.writeLong(lastPopupShowTime);
        dataIO.writeLong(lastMovieTime);
    }
    
    @Override
    public void load(DataIO dataIO) {
        lastPopupShowTime = dataIO.readLong();
        lastMovieTime = dataIO.readLong();
    }
    
    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        switch (type) {
        // Falls through after recording the movie time, so the task is rescheduled with the new ad
        // cooldown.
        case labExperimentSpeedupMovie: 
            lastMovieTime = systime();
            save();
        case labViewVisibleChange: 
        case labExperimentTaskChanged: {
            updateTask();
            break;
        }
        
        }
    }
    
    /**
     * Blocks rescheduling in updateTask until onPopupShown clears the flag.
     */
    public void showPopup() {
        log.debugMethod();
        popupShowRequested = true;
        fireEvent(ZooEventType.laboratoryFinishExperimentPopupShow, this);
    }
    
    /**
     * Starts the popup cooldown and allows scheduling again; the save keeps the timestamp.
     */
    public void onPopupShown() {
        log.debugMethod();
        lastPopupShowTime = systime();
        popupShowRequested = false;
        save();
    }

    @Override
    public void processRequest(HttpRequest request) {
        String cmd = request.getCmd();
        if ("showPopup".equals(cmd)) {
            showPopup();
        }
        else if ("speedup".equals(cmd)) {
            // Debug command that makes the pending task run 3 seconds from now.
            if (task != null) {
                task.runAfter(3f);
            }
        }
        else if ("updateTask".equals(cmd)) {
            updateTask();
        }
        else if ("clearLastPopupShowTime".equals(cmd)) {
            lastPopupShowTime = 0;
            updateTask();
            save();
        }
        else if ("clearLastMovieTime".equals(cmd)) {
            lastMovieTime = 0;
            updateTask();
            save();
        }
    };
    
    @Override
    public void processResponse(HttpResponse response, HtmlWriter out) {
        out.commandsForm(
            "refresh", 
            "showPopup", 
            "speedup", 
            "updateTask", 
            "clearLastPopupShowTime", 
            "clearLastMovieTime"
        );
        out.propertyTable(
            "lastPopupShowTime", StringHelper.formatDate(lastPopupShowTime),
            "lastMovieTime"    , StringHelper.formatDate(lastMovieTime),
            "popupShowRequested", popupShowRequested,
            "task", task
        );
    }

    @Override
    public void run() {
        // The fired task is dropped before the check. A popup is shown only if the experiment is
        // still pending with at least experimentFinishMin seconds left.
        task = null;
        SystemTimeTask experimentTask = zoo.lab.experimentTask;
        if (experimentTask != null && experimentTask.isPending()) {
            float timeLeftSec = experimentTask.getTimeLeftSec();
            if (timeLeftSec >= info.experimentFinishMin) {
                showPopup();
            }
        }
    }
    
}
