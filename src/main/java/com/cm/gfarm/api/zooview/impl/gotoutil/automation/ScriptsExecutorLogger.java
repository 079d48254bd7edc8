/*
 * Prints script automation progress to standard output. Once bound to a scripts executor, it
 * follows the current batch runtime and, through it, the current script executor, and logs each
 * start and stop. On every batch change the executor listener moves from the old batch to the new
 * one, and unbinding detaches both listeners.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.automation;

import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptBatchRuntime;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptsExecutor;

import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

public class ScriptsExecutorLogger extends BindableImpl<ScriptsExecutor> {

    public HolderListener<ScriptBatchRuntime> scriptBatchRuntimeListener = new HolderListener.Adapter<ScriptBatchRuntime>() {
        @Override
        public void afterSet(HolderView<ScriptBatchRuntime> holder, ScriptBatchRuntime newValue, ScriptBatchRuntime oldValue) {
            // Detaching from the old batch first means the executor listener stays registered only
            // on the current batch.
            if (oldValue != null) {
                oldValue.currentScriptExecutor.removeListener(scriptExecutorListener);
                System.out.println("stopped script batch: " + oldValue.getModel().logicalBlock);
            }
            if (newValue != null) {
                newValue.currentScriptExecutor.addListener(scriptExecutorListener, true);
                System.out.println("started script batch: " + newValue.getModel().logicalBlock);
            }

        }
    };

    public HolderListener<ScriptExecutor<?>> scriptExecutorListener = new HolderListener.Adapter<ScriptExecutor<?>>() {
        @Override
        public void afterSet(HolderView<ScriptExecutor<?>> holder, ScriptExecutor<?> newValue, ScriptExecutor<?> oldValue) {
            if (oldValue != null) {
                System.out.println("    stopped script executor: " + oldValue);
            }
            if (newValue != null) {
                System.out.println("    started script executor: " + newValue);
            }
        }
    };

    @Override
    public void onBind(ScriptsExecutor model) {
        super.onBind(model);
        model.currentScriptBatchRuntime.addListener(scriptBatchRuntimeListener, true);
    }

    @Override
    public void onUnbind(ScriptsExecutor model) {
        model.currentScriptBatchRuntime.removeListener(scriptBatchRuntimeListener);
        // The executor listener was attached through the batch, not the model, so it has to be
        // removed from the batch that is still current, or it would keep logging after unbind.
        if (model.currentScriptBatchRuntime.get() != null) {
            model.currentScriptBatchRuntime.get().currentScriptExecutor.removeListener(scriptExecutorListener);
        }
        super.onUnbind(model);
    }

}
