/*
 * Runtime counterpart of one AutomationScriptInfo, bound to an Automation. Binding compiles the
 * condition string into a Filter and seeds a random first poll time; unbinding disposes the filter
 * and resets the time to -1. Automation counts pollRemainingTime down, and execute() turns the
 * script text into a ScriptBatch and rerolls the next poll.
 */
package com.cm.gfarm.api.zoo.model.automation;

import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zoo.model.scripts.filter.Filter;

import lorvario.context.annotations.Bean;
import lorvario.context.annotations.Configured;
import lorvario.util.lang.BindableImpl;

@Bean
public class AutomationScript extends BindableImpl<Automation>{

    @Configured
    public AutomationScriptInfo info;

    public Filter conditionFilter;

    /**
     * -1 while unbound or not pollable; otherwise the seconds until the script is due, with 0
     * meaning due now.
     */
    public float pollRemainingTime = -1;

    @Override
    public void onBind(Automation model) {
        super.onBind(model);
    	if (info.condition != null) {
    		this.conditionFilter = model.filterParser.getFilter(info.condition);
    	}
    	if (isPollable()) {
        	scheduleNextPoll(false);
        }
    }

    @Override
    public void onUnbind(Automation model) {
        super.onUnbind(model);
        pollRemainingTime = -1;
        if (conditionFilter != null) {
        	conditionFilter.dispose();
        	conditionFilter = null;
        }
    }

    public boolean isPollable() {
    	return info.pollMax > 0;
    }

    /**
     * After an execution, a positive pollAfterExecution gives a fixed short wait; in every other
     * case the wait is random between pollMin and pollMax.
     */
    public void scheduleNextPoll(boolean justExecuted) {
    	if (justExecuted && info.pollAfterExecution > 0) {
    		pollRemainingTime = info.pollAfterExecution;
    	}
    	else {
    		pollRemainingTime = model.randomizer.randomFloat(info.pollMin, info.pollMax);
    	}
    }

    public ScriptBatch execute() {
        ScriptBatch scriptBatch = model.zoo.scriptParser.parseScriptBatch(info.script);
        // Ensures the batch ends with a finishLogicalSection, adding one when the batch is empty
        // or ends with another type.
        if (scriptBatch.scripts.size == 0
    	 || scriptBatch.scripts.get(scriptBatch.scripts.size - 1).getType() != ScriptType.finishLogicalSection) {
            scriptBatch.scripts.add(model.zoo.scriptParser.obtainScript(ScriptType.finishLogicalSection));
        }
    	if (isPollable()) {
        	scheduleNextPoll(false);
        }
        return scriptBatch;
    }

}
