/*
 * Runs a CircusPrepareScript in a single step: with a species set it skips the circus's fulfil
 * confirmations, prepares the given amount of that species and reports completion at once; without
 * a species it returns false and leaves the circus untouched.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.scripts.CircusPrepareScript;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptExecutor;

public class CircusPrepareScriptExecutor extends ScriptExecutor<CircusPrepareScript> {

    @Override
    public boolean onStart() {
        if(model.speciesInfo == null) {
            return false;            
        }
        
        myBatch.scriptsExecutor.getZoo().circus.skipFulfillConfirmations();
        myBatch.scriptsExecutor.getZoo().circus.prepareSpecial(model.speciesInfo, model.amount);
        myBatch.scriptsExecutor.scriptExecutionComplete(CircusPrepareScriptExecutor.this);
        
        return true;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onCleanUp() {
    }

}
