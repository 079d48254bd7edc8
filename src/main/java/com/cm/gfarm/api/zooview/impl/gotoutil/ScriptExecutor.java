/*
 * Base for the executors that each run one bound Script inside a ScriptBatchRuntime. It reaches
 * the zoo, time, zoo view and tutorial stage through the batch's scriptsExecutor. start() reads
 * the script's input-handling mode and calls the onStart hook; if a mode is set, it swaps that
 * mode into the shared currentInputHandling and remembers the one it replaced. stop() and
 * cleanUp() give the remembered mode back, and subclasses fill in the on* hooks.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.scripts.Script;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zooview.model.ZooView;

import lorvario.common.api.time.model.Time;
import lorvario.util.lang.BindableImpl;

public abstract class ScriptExecutor<T extends Script> extends BindableImpl<T> {
    
    public ScriptBatchRuntime myBatch;
    
    protected ScriptBatch.InputHandling inputHandling = null;
    protected ScriptBatch.InputHandling previousInputHandling = null;
    
    protected boolean running;

    protected final Zoo getZoo() {
        return myBatch.scriptsExecutor.getZoo();
    }
    
    public Time getTime() {
        return myBatch.scriptsExecutor.getModel().unitViewManager.getTime();    
    }
    
    /**
     * The swap happens after onStart, so onStart still sees the earlier input handling. running
     * becomes true and the swap is made even when onStart returns false.
     */
    protected boolean start() {
        inputHandling = model.inputHandling;
        boolean result = onStart();
        if (inputHandling != null) {
            previousInputHandling = myBatch.scriptsExecutor.currentInputHandling;
            myBatch.scriptsExecutor.currentInputHandling = inputHandling;
        }
        running = true;
        return result;
    }

    /**
     * Restores only when the script asks for it; otherwise the mode stays installed until cleanUp.
     */
    protected void stop() {
        running = false;
        if (model.restorePreviousInputHandlingOnFinish) {
            restorePreviousInputHandling();
        }        
        onStop();
    }
    
    protected void cleanUp() {
        restorePreviousInputHandling();
        onCleanUp();
    }
    
    public void force(ForceScriptExecutorCallback callback) {
        
    }

    public void onCleanUp() {
        
    }
    
    public void onStop() {
        
    }
    
    /**
     * Starts the executor
     * @return true if executor really started, false otherwise. 
     */
    public boolean onStart() {
        return true;
    }

    public boolean isForceable() {
        return false;
    }

    /**
     * Clearing inputHandling makes a second call a no-op, so stop followed by cleanUp restores
     * just once.
     */
    public void restorePreviousInputHandling() {
        
        if (inputHandling != null) {
            myBatch.scriptsExecutor.currentInputHandling = previousInputHandling;
            previousInputHandling = null;
            inputHandling = null;
        }
        
    }
    
    public ZooView getZooView() {
        return myBatch.scriptsExecutor.getModel();
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (isBound()) {
            sb.append(getModel());
        }
        else {
            sb.append("unbound");
        }
        sb.append(", RUNNING=").append(running).append(", inputHandling=").append(inputHandling);
        return sb.toString();
    }

    protected Stage getStage() {
        return myBatch.scriptsExecutor.zooViewApi.getTutorialStage();
    }
    
    /**
     * Null or empty text counts as true; any other text goes through Boolean.valueOf, so "yes"
     * gives false.
     */
    protected boolean getBooleanValue(String str) {
        return str == null || str.length() == 0 ? true : Boolean.valueOf(str);
    }
    
}
