/*
 * Script step that runs the script's runnable through LangHelper.safeRun and then reports itself
 * complete in the same call; stop and cleanup do nothing.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.scripts.RunnableScript;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptExecutor;

import lorvario.util.lang.LangHelper;

public class RunnableScriptExecutor extends ScriptExecutor<RunnableScript> {

    @Override
    public boolean onStart() {
        LangHelper.safeRun(model.runnable);
        myBatch.scriptsExecutor.scriptExecutionComplete(this);
        return true;
    }

    @Override
    public void onCleanUp() {
    }

    @Override
    public void onStop() {
    }

}
