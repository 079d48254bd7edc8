/*
 * Drives automatic play while the zoo's autoTap debug flag is on, using a registry of
 * AutomationScript entries built from the default infos when the zoo starts. A script can be
 * triggered three ways: by a zoo event, by a popup type and state change, or by a polling timer.
 * Each trigger path fills matchingScripts, and executeMatchingScript then picks one entry, turns
 * it into a ScriptBatch and appends it to the zoo's script parser with this object as the finish
 * callback. Polling keeps at most one TimeTask pending, and call() reschedules a finished pollable
 * script and restarts polling. clear() unbinds the scripts and detaches the autoTap listener that
 * start() added.
 */
package com.cm.gfarm.api.zoo.model.automation;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.scripts.PopupState;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.filter.FilterParser;

import lorvario.common.api.time.model.TimeTask;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MBoolean;

public class Automation extends ZooAdapter implements Runnable, Callable.CP<Boolean>, HolderListener<MBoolean> {

    @Autowired
    public FilterParser filterParser;

    public AutomationInfo info;

    /**
     * Subtracted from each pollable script's remaining time in run(); clear() resets it to 0.
     */
    private float pollingDelay;
    /**
     * The single pending poll timer, or null. stopPoll cancels it and run() drops it when it
     * fires.
     */
    private TimeTask pollingTask;
    /**
     * Scratch list reused by every trigger path; it is emptied before each fill and again after
     * execution.
     */
    private final Array<AutomationScript> matchingScripts = new Array<AutomationScript>();
    /**
     * Script whose batch was queued most recently; call() reschedules it when that batch finishes.
     */
    private AutomationScript lastExecutedScript;
    /**
     * True while this object listens on autoTap, so the listener is added and removed at most
     * once.
     */
    private boolean activated = false;

	/** list of default scripts */
    private AutomationScriptInfo[] scriptInfos = {
    										// collect earnings
    										new AutomationScriptInfo(
    												null, // zooEvent
    												null, // popupType
    												null, // popupState
    												0.8f, // pollMin
    												4.8f, // pollMax
    												0.1f, // pollAfterExecution
    												"not(scriptsScheduled) and countUnits(buildingWithEarnings)>0", // condition
    												"waitForPopup(allClosed,input=ALLOW),centerViewport(filter='buildingWithEarnings',best='closestToViewportCenter',centering=STRICT_IF_NOT_VISIBLE,velocity=800),tap"), // script
											// visitor wants building
											new AutomationScriptInfo(
													null, // zooEvent
													null, // popupType
													null, // popupState
													4.0f, // pollMin
													10.0f, // pollMax
													0.1f, // pollAfterExecution
													"not(scriptsScheduled) and countUnits(guideState=REQUIRED or guideState=ENDING_SOON)>0", // condition
													"centerViewport(filter='guideState=REQUIRED or guideState=ENDING_SOON',best='closestToViewportCenter',centering=STRICT_IF_NOT_VISIBLE,velocity=800),tap,waitForPopup(viewOpened=GuideController),centerViewport(filter='buildingWantedByVisitor',centering=STRICT,best='closestToViewportCenter',velocity=800),tap,waitForPopup(allClosed)")
	};


	/** full list of scripts used for automation */
    public final Registry<AutomationScript> scripts = new RegistryImpl<AutomationScript>();

    @Override
    public void init() {
        super.init();

        info = new AutomationInfo();
        info.touchDownDelayLongPress = 0.6f;
        info.touchDownDelay = 0.1f;
        info.touchUpDelayLongPress = 5.0f;
        info.touchUpDelay = 0.1f;
        info.keyDownDelay = 0.1f;
        info.keyUpDelay = 0.1f;
        info.backKeyDownDelay = 1.5f;
    }

    @Override
    public void clear() {
	    super.clear();
	    // Unbinding disposes each script's condition filter and resets its poll time to -1 before
	    // the registry is emptied.
	    for (AutomationScript script : scripts) {
		    script.unbindSafe();
	    }
	    scripts.clear();

        // The listener is removed only if start() added it.
        if (activated) {
            zoo.debugSettings.autoTap.removeListener(this);
            activated = false;
        }

        // Cancels any pending poll so no timer fires into the emptied registry.
        stopPoll();
        pollingDelay = 0;
    }

	@Override
	public void start() {
		super.start();

		// don't use automation in Temporal Zoo
		if (zoo.temporal) {
			return;
		}

		// load default scripts
		for (AutomationScriptInfo automationScriptInfo : scriptInfos) {
			// Each info gets its own script bean. bind() compiles the condition and seeds the
			// first poll time, so it must run before the script can be polled.
			AutomationScript script = context.getBean(AutomationScript.class);
			script.info = automationScriptInfo;
			script.bind(this);
			scripts.add(script);
		}

		// watch for auto tap toggling
		if (!activated) {
    		// From here on, afterSet starts or stops polling whenever autoTap changes.
    		zoo.debugSettings.autoTap.addListener(this, true);
    		activated = true;
        }

	}

    private void stopPoll() {
        pollingTask = TimeTask.cancelSafe(pollingTask);
    }

    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
    	if (zoo.debugSettings.autoTap.getBoolean()) {
    		matchingScripts.clear();
    		for (AutomationScript script : scripts) {
    			// A script qualifies when its zooEvent is this type and its condition, if it has
    			// one, accepts the zoo.
    			if (script.info.zooEvent == type
    				&& (script.conditionFilter == null || script.conditionFilter.accept(zoo))) {
    				matchingScripts.add(script);
    			}
    		}
    		executeMatchingScript();
    	}
    }


    public void popupStateChanged(PopupType popupType, PopupState popupState) {
    	if (zoo.debugSettings.autoTap.getBoolean()) {
    		matchingScripts.clear();
    		for (AutomationScript script : scripts) {
    			// Both popupType and popupState must match, and the condition is not tested on
    			// this path. Scripts without a popupType, like the defaults, never match here.
    			if (script.info.popupType != null
    				&& script.info.popupType == popupType
    				&& script.info.popupState == popupState) {
    				matchingScripts.add(script);
    			}
    		}
    		executeMatchingScript();
    	}
    }

    /**
     * Runs the scripts that are due, then arms one timer for the soonest next one. Example: A is
     * at 0 and B at 3.2, so A is due; its condition is tested and A is rerolled into [0.8, 4.8],
     * say 2.0. The smallest positive time is 2.0, so A drops to 0 and B to 1.2, and the timer
     * fires in 2.0 s with A due again.
     */
    private void poll() {
    	if (zoo.debugSettings.autoTap.getBoolean()) {
    		// mark scripts which are ready for execution
    		matchingScripts.clear();
    		for (AutomationScript script : scripts) {
    			// Due scripts are rescheduled whether or not their condition passes. accept is
    			// called with no null check, so every pollable script needs a condition.
    			if (script.isPollable() && script.pollRemainingTime <= 0) {
    				if (script.conditionFilter.accept(zoo)) {
        				matchingScripts.add(script);
        			}
    				script.scheduleNextPoll(false);
    			}
    		}
    		// execute marked script
    		executeMatchingScript();

    		// find next script
    		float minPollingDelay = -1;
    		for (AutomationScript script : scripts) {
    			if (script.isPollable() && script.pollRemainingTime > 0
    		     && (minPollingDelay < 0 || minPollingDelay > script.pollRemainingTime)) {
    				minPollingDelay = script.pollRemainingTime;
    			}
    		}

    		// If no pollable script has time left, no timer is armed, and polling waits for the
    		// next afterSet or call().
    		if (minPollingDelay > 0) {
                // reduce pollRemainingTime
                for (AutomationScript script : scripts) {
                	if (script.isPollable()) {
                		// Shifting every pollable script by the wait makes the soonest one reach
                		// exactly 0 when the timer fires.
                		script.pollRemainingTime -= minPollingDelay;
                	}
                }
                pollingTask = zoo.timeTaskManager.addAfter(this, minPollingDelay);
    		}
    	}
    }

    private void executeMatchingScript() {
    	// At most one script runs per trigger, even when several matched.
    	if (matchingScripts.size > 0) {
	        AutomationScript script = selectMatchingScript();
	        lastExecutedScript = script;
	        ScriptBatch scriptBatch = script.execute();
	        // Set before appending, so the batch can report its finish back to call().
	        scriptBatch.scriptExecutionFinishedCallback = this;
	        zoo.scriptParser.appendScriptBatch(scriptBatch);
    	}
        matchingScripts.clear();
    }

    @Override
    public void run() {
        // The task has fired, so the reference is dropped before poll() may arm a new one.
        pollingTask = null;
        for (AutomationScript script : scripts) {
        	if (script.isPollable()) {
        		// Clamped at 0, so due scripts stay at 0 rather than going negative.
        		script.pollRemainingTime = Math.max(0, script.pollRemainingTime - pollingDelay);
        	}
        }
        poll();
    }

    private AutomationScript selectMatchingScript() {
        // Picks one matched entry by a random index over the list size.
        return matchingScripts.get(randomizer.randomInt(matchingScripts.size));
    }

	@Override
	public void beforeSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
	}

	@Override
	public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
		// A null new value counts as off and cancels polling.
		if (newValue != null && newValue.value) {
			poll();
		}
		else {
			stopPoll();
		}
	}

	@Override
	public void call(Boolean value) {
		// called when script is finished executing
		if (!value) {
			// Only a false result reschedules; on true, the script keeps the poll time that
			// execute() gave it.
			assert lastExecutedScript != null;
			if (lastExecutedScript.isPollable()) {
				// schedule next poll based on value set in executed script
				lastExecutedScript.scheduleNextPoll(true);
				// cancel currently scheduled polling and restart it
				stopPoll();
				// Cancelling first keeps a single timer. poll() then re-arms it from the new
				// times, where the executed script now waits pollAfterExecution (0.1 for the
				// defaults).
				poll();
			}
		}
	}
}
