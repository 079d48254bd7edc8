/*
 * Runs queued script batches for the bound zoo view, one batch and one script at a time. Batches
 * wait in the zoo's scriptParser.pendingScriptBatches. afterAdd and the zoo loading listener
 * schedule run() through runNextTime, and run() pops the head batch into the shared
 * scriptBatchRuntime and starts its first script. Each finished script reports to
 * scriptExecutionComplete, which starts the next one. When a batch ends, stop either picks the
 * next pending batch, preferring the current logical block, or shuts everything down. While
 * scripts run, applyInputHandling installs a glass pane and a front input processor that block,
 * pass or abort on user input according to currentInputHandling.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch.InputHandling;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.BlockInputScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.WaitForPopupScriptExecutor;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.ui.components.common.GlassPane;
import com.cm.gfarm.ui.components.common.GlassPaneModel;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.dialogs.ExitGameDialog;

import lorvario.common.api.local.LocalApi;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.input.InputApi;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;

@Bean(singleton = true)
public class ScriptsExecutor extends BindableImpl<ZooView> implements GlassPaneModel, Runnable, Callable.CP<PopupStateDetector.PopupStateDetectorCallback>, RegistryListener<ScriptBatch> {

    @Info
    public ZooViewInfo info;

    @Info
    public ZooInfo zooInfo;

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    public ScriptsExecutorDialogFilter dialogFilter;

    @Autowired
    public ScriptBatchRuntime scriptBatchRuntime;

    @Autowired
    public ScriptExecutorFactory scriptExecutorFactory;

    @Autowired
    public ActorPathParser actorPathParser;

    @Autowired
    @Bind
    public PopupStateDetector popupStateDetector;

    @Autowired
    public DownloadVersionDialogListener downloadVersionDialogListener;

    @Autowired
    public ScreenApi screenApi;

    @Autowired
    public GlassPane eventsInterceptor;

    @Autowired
    public ZooControllerManager zooControllerManager;

    @Autowired
    public InputApi inputApi;

    @Autowired
    public LocalApi localApi;

    /**
     * True from the start of a batch's first script until stop finds nothing left to run; the
     * dialog filter joins or leaves the exclusive filters whenever this changes.
     */
    public final MBooleanHolder inProgress = new MBooleanHolder();

    /**
     * Taken from the batch's defaultInputHandling only while null, so a value already set carries
     * over between batches until applyInputHandling(false) clears it.
     */
    public ScriptBatch.InputHandling currentInputHandling;

    public final MBooleanHolder scriptExecutorRunning = new MBooleanHolder();

    /**
     * Holds the single injected scriptBatchRuntime while a batch executes, and null otherwise.
     * run, stop, isBlockedPan and getCurrentScriptExecutor all treat null as idle.
     */
    public final Holder<ScriptBatchRuntime> currentScriptBatchRuntime = new Holder.Impl<ScriptBatchRuntime>();

    private Unit lastFoundUnit;

    private Statik lastFoundStatik;

    private Obstacle lastFoundObstacle;

    private Actor lastFoundActor;

    private String currentLogicalBlock;

    /**
     * Set when an executor reports completion before it is running, that is from inside its
     * start(), so executeFirstScript can finish it once start returns.
     */
    private boolean scriptExecutorStoppedDuringStartMethod;

    /**
     * True only during applyInputHandling; input callbacks arriving then still reset the logical
     * block but skip stop, so stop is not entered from inside applyInputHandling.
     */
    private boolean applyInputHandlingInprogress;

    /**
     * Inserted at index 0 of inputApi.processors while scripts run, so it sees input before the
     * other processors.
     */
    private InputProcessor backKeyPreventer = new InputAdapter() {

        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            // In STOP_AND_PASS mode any touch aborts the batch, but false is returned so the touch
            // still reaches the processors behind.
            if (currentInputHandling == InputHandling.STOP_AND_PASS) {
                resetCurrentlogicalBlock();
                if (applyInputHandlingInprogress) {
                    return false;
                }
                stop(false);
            }
            return false;
        }

        @Override
        public boolean keyDown(int keycode) {
            if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                // In STOP mode back or escape aborts the batch and falls through to return false,
                // leaving the key unconsumed.
                if (currentInputHandling == InputHandling.STOP) {
                    resetCurrentlogicalBlock();
                    stop(false);
                } else {
                    Screen screen = screenApi.getScreen();
                    if (screen != null) {

                        ScriptExecutor<?> scriptExecutor = getCurrentScriptExecutor();
                        if (scriptExecutor instanceof WaitForPopupScriptExecutor) {
                            WaitForPopupScriptExecutor waitForPopupScriptExecutor = (WaitForPopupScriptExecutor) scriptExecutor;
                            // When the script waits for popups to close, or for popupToClose and
                            // that popup is the topmost dialog, the key is left for the dialog to
                            // handle.
                            if (waitForPopupScriptExecutor.getModel().waitForAnyClosed
                                    || waitForPopupScriptExecutor.getModel().waitForAllClosed) {
                                return false;
                            } else if (waitForPopupScriptExecutor.getModel().popupToClose != null) {
                                RegistryView<DialogView<?, ?>> views = screen.dialogViews;
                                if (!views.isEmpty()
                                        && views.getLast().viewType
                                                .equals(PopupTypeMap.getPopupClass(waitForPopupScriptExecutor.getModel().popupToClose))) {
                                    return false;
                                }
                            }
                        }

                        // Otherwise the key is consumed and quit is requested, unless hasDialog
                        // already reports an ExitGameDialog.
                        if (!screenApi.dialogs().hasDialog(true, false, false, ExitGameDialog.class)) {
                            screenApi.quit();
                        }
                        return true;
                    }

                }
            }
            return false;
        }

        @Override
        public boolean touchDragged(int screenX, int screenY, int pointer) {
            // Returning true swallows the drag while a finished block-input script of this batch
            // still blocks viewport panning.
            return isBlockedPan();
        }

    };

    /**
     * Registered only on the unit passed to setLastFoundUnit; when that unit is removed, the
     * reference is dropped and the batch is aborted.
     */
    private Callable.CP<Unit> unitRemoveListener = new Callable.CP<Unit>() {
        @Override
        public void call(Unit unit) {
            lastFoundUnit = null;
            resetCurrentlogicalBlock();
            stop(false);
        }
    };

    private HolderListener<MBoolean> zooLoadingListener = new HolderListener.Adapter<MBoolean>() {

        @Override
        public void afterSet(HolderView<MBoolean> holderView, MBoolean newValue, MBoolean oldValue) {
            // Loading ending schedules run() for the next zoo tick; any other value, including
            // null, force-stops and clears all scripts.
            if (newValue != null && !newValue.value) {
                model.getZoo().runNextTime(ScriptsExecutor.this);
            } else {
                resetCurrentlogicalBlock();
                stop(true);
            }
        }

    };

    /**
     * Clears any input handling left from before; the zoo listeners are added last, once the
     * runtime and filter are wired.
     */
    @Override
    public void onBind(ZooView zooView) {
        super.onBind(zooView);
        scriptBatchRuntime.scriptsExecutor = this;
        dialogFilter.bind(this);
        applyInputHandling(false);
        inProgress.setFalse();
        scriptExecutorRunning.setFalse();
        downloadVersionDialogListener.bind(this);
        zooView.getZoo().scriptParser.pendingScriptBatches.addListener(this);
        zooView.getZoo().loading.addListener(zooLoadingListener, true);
    }

    /**
     * Detaches the listeners first, then force-stops while still bound, because stop does nothing
     * once unbound; super.onUnbind therefore comes last.
     */
    @Override
    public void onUnbind(ZooView zooView) {
        zooView.getZoo().loading.removeListener(zooLoadingListener);
        zooView.getZoo().scriptParser.pendingScriptBatches.removeListener(this);
        downloadVersionDialogListener.unbind();
        resetCurrentlogicalBlock();
        stop(true);
        dialogFilter.unbind();
        scriptBatchRuntime.scriptsExecutor = null;
        super.onUnbind(zooView);
    }

    /**
     * Moves the removal listener from the previous unit to the new one; passing null just detaches
     * it.
     */
    public void setLastFoundUnit(Unit unit) {
        if (lastFoundUnit != null) {
            lastFoundUnit.removeListeners().remove(unitRemoveListener);
        }
        lastFoundUnit = unit;
        if (lastFoundUnit != null) {
            lastFoundUnit.removeListeners().add(unitRemoveListener);
        }
    }

    public void removeLastFoundUnit() {
        if (lastFoundUnit != null) {
            lastFoundUnit.removeListeners().remove(unitRemoveListener);
        }
        lastFoundUnit = null;
    }

    public Unit getLastFoundUnit() {
        return lastFoundUnit;
    }

    public void setLastFoundStatik(Statik statik) {
        lastFoundStatik = statik;
    }

    public void setLastFoundObstacle(Obstacle obstacle) {
        lastFoundObstacle = obstacle;
    }

    public void removeLastFoundStatik() {
        lastFoundStatik = null;
    }

    public void removeLastFoundObstacle() {
        lastFoundObstacle = null;
    }

    public Statik getLastFoundStatik() {
        return lastFoundStatik;
    }

    public Obstacle getLastFoundObstacle() {
        return lastFoundObstacle;
    }

    public void setLastFoundActor(Actor actor) {
        lastFoundActor = actor;
    }

    public void removeLastFoundActor() {
        lastFoundActor = null;
    }

    public Actor getLastFoundActor() {
        return lastFoundActor;
    }

    /**
     * Returns null when no batch is executing.
     */
    public ScriptExecutor<?> getCurrentScriptExecutor() {
        ScriptBatchRuntime batchRuntime = currentScriptBatchRuntime.get();
        return batchRuntime == null ? null : batchRuntime.getCurrentScriptExecutor();
    }

    /**
     * Asks the runtime for its next script and starts it. Returns false when there is no runtime,
     * when the batch has no more scripts, or when start() fails; the last two end the batch
     * through stop(false), which may chain into the next pending batch.
     */
    private boolean executeFirstScript() {
        ScriptBatchRuntime batchRuntime = currentScriptBatchRuntime.get();
        if (batchRuntime == null) {
            scriptExecutorRunning.setFalse();
            applyInputHandling(false);
            inProgress.setFalse();
            return false;
        }
        ScriptExecutor<?> currentScriptExecutor = batchRuntime.executeNextScript();
        if (currentScriptExecutor == null) {
            stop(false);
            return false;
        }
        inProgress.setTrue();
        currentLogicalBlock = batchRuntime.getModel().logicalBlock;
        if (currentInputHandling == null) {
            currentInputHandling = batchRuntime.getModel().defaultInputHandling;
        }
        scriptExecutorStoppedDuringStartMethod = false;
        // An executor already running is not started again. Input handling and the running flag
        // are applied only when the executor is running after this check.
        if (currentScriptExecutor.running || currentScriptExecutor.start()) {
            if (currentScriptExecutor.running) {
                applyInputHandling(true);
                scriptExecutorRunning.setTrue();
                // Completion reported during start() was deferred by scriptExecutionComplete;
                // handle it now that the executor counts as running.
                if (scriptExecutorStoppedDuringStartMethod) {
                    scriptExecutionComplete(currentScriptExecutor);
                }
            }
        } else {
            stop(false);
            return false;
        }
        return true;
    }

    /**
     * Fires scriptExecutionFinished for every call. When the executor is still inside start() it
     * only sets the flag; otherwise it finishes the current executor and starts the next, or ends
     * the batch if the runtime has none.
     */
    public void scriptExecutionComplete(ScriptExecutor<?> oldExecutor) {
        getZoo().fireEvent(ZooEventType.scriptExecutionFinished, oldExecutor.getModel());
        if (!oldExecutor.running) {
            scriptExecutorStoppedDuringStartMethod = true;
            return;
        }
        scriptExecutorRunning.setFalse();
        ScriptBatchRuntime batchRuntime = currentScriptBatchRuntime.get();

        if (batchRuntime == null) {
            applyInputHandling(false);
            inProgress.setFalse();
            return;
        }
        if (batchRuntime.getCurrentScriptExecutor() == null) {
            stop(false);
            return;
        }
        batchRuntime.finishRunningScriptExecutor(false);
        executeFirstScript();
    }

    /**
     * Releases the current batch: cleans up, unbinds and disposes it. Then it clears the found
     * objects. With force or an empty queue it shuts everything down; otherwise it starts the next
     * pending batch.
     */
    public void stop(boolean force) {
        if (!isBound()) {
            return;
        }
        ScriptBatchRuntime batchRuntime = currentScriptBatchRuntime.get();
        if (batchRuntime != null) {
            // Cleared before cleanUp, so anything called back during cleanUp sees no current
            // runtime.
            currentScriptBatchRuntime.setNull();
            batchRuntime.cleanUp();
            applyInputHandling(false);
            ScriptBatch scriptBatch = batchRuntime.getModel();
            batchRuntime.unbind();
            model.getZoo().scriptParser.disposeScriptBatch(scriptBatch);
        }

        removeLastFoundUnit();
        removeLastFoundStatik();
        removeLastFoundObstacle();
        removeLastFoundActor();

        Registry<ScriptBatch> pendingScriptBatches = model.getZoo().scriptParser.pendingScriptBatches;
        model.getZoo().scriptParser.runningScriptBatch = null;
        if (force || pendingScriptBatches.isEmpty()) {
            currentLogicalBlock = null;
            // Every queued script is cleared, so a forced stop also drops batches that were still
            // pending.
            model.getZoo().scriptParser.clearAllScripts();
            scriptExecutorRunning.setFalse();
            applyInputHandling(false);
            inProgress.setFalse();
            screenApi.dialogs().checkExclusiveDialogs();
        } else {
            ScriptBatch batch;
            if (currentLogicalBlock != null) {
                // bring the first batch of the current logical block (or without one) to the front
                int i = 0;
                // Example with current block Y and queue [A(X), B(Y), C]: A is skipped, B is found
                // at i=1. The removes and adds turn the queue into [B, A, C], and B then runs. A
                // batch with no logicalBlock also matches.
                int n = pendingScriptBatches.size();
                while (i < n) {
                    batch = pendingScriptBatches.get(i);
                    if (batch.logicalBlock != null && !batch.logicalBlock.equals(currentLogicalBlock)) {
                        i++;
                        continue;
                    } else {
                        if (i > 0) {
                            pendingScriptBatches.remove(i);
                            ScriptBatch toReturn = pendingScriptBatches.remove(0);
                            model.getZoo().scriptParser.runningScriptBatch = batch;
                            pendingScriptBatches.add(batch, 0);
                            pendingScriptBatches.add(toReturn, i);
                            break;
                        } else {
                            break;
                        }
                    }
                }
            }
            executeScriptBatch(pendingScriptBatches.remove(0));
            executeFirstScript();
        }
    }

    public void resetCurrentlogicalBlock() {
        currentLogicalBlock = null;
    }

    /**
     * The same runtime instance is rebound for each batch, so only one batch can be executing.
     */
    private void executeScriptBatch(ScriptBatch scriptBatch) {
        scriptBatchRuntime.bind(scriptBatch);
        currentScriptBatchRuntime.set(scriptBatchRuntime);
    }

    public Zoo getZoo() {
        return model.getModel();
    }

    /**
     * With apply true it shows the glass pane above everything and raises any ExitGameDialog above
     * it. It also registers the front processor and popup listener once, guarded by contains. With
     * apply false it undoes all of this and clears the input mode.
     */
    public void applyInputHandling(boolean apply) {
        applyInputHandlingInprogress = true;
        if (apply) {
            // An already bound pane is only moved to the top, since dialogs shown later may sit
            // above it.
            if (eventsInterceptor.isBound()) {
                eventsInterceptor.glassPaneActor.setZIndex(Integer.MAX_VALUE);
            } else {
                eventsInterceptor.bind(this);
            }
            Screen screen = screenApi.getScreen();
            if (screen != null) {
                for (DialogView dialogView : screen.dialogViews) {
                    if (dialogView.view instanceof ExitGameDialog) {
                        dialogView.dialog.setZIndex(Integer.MAX_VALUE);
                    }
                }
            }

            // ALLOW and STOP_AND_PASS let touches through the pane; STOP, or no mode at all, makes
            // the pane catch them.
            eventsInterceptor.glassPaneActor
                    .setTouchable(currentInputHandling == InputHandling.ALLOW || currentInputHandling == InputHandling.STOP_AND_PASS
                            ? Touchable.disabled
                            : Touchable.enabled);
            if (!inputApi.processors.contains(backKeyPreventer)) {
                inputApi.processors.add(backKeyPreventer, 0);
                popupStateDetector.addListener(this);
            }
        } else {
            if (inputApi.processors.contains(backKeyPreventer)) {
                inputApi.processors.remove(backKeyPreventer);
                popupStateDetector.removeListener(this);
            }
            eventsInterceptor.unbindSafe();
            currentInputHandling = null;
        }
        applyInputHandlingInprogress = false;
    }

    /**
     * When a controller opens or a dialog is shown, input handling is reapplied so the pane and
     * any ExitGameDialog return to the top.
     */
    @Override
    public void call(PopupStateDetector.PopupStateDetectorCallback obj) {
        switch (obj.popupState) {
            case CONTROLLER_OPENED:
                applyInputHandling(true);
                break;
            case DIALOG_SHOWN:
                applyInputHandling(true);
                break;
            default:
                break;
        }
    }

    /**
     * Checks the finished executors of the current batch for a still-bound block-input script with
     * blockViewportPan set.
     */
    private boolean isBlockedPan() {
        if (!isBound()) {
            return false;
        }
        ScriptBatchRuntime batchRuntime = currentScriptBatchRuntime.get();
        if (batchRuntime == null) {
            return false;
        }
        for (int i = 0; i < batchRuntime.finishedScriptExecutors.size; i++) {
            ScriptExecutor<?> scriptExecutor = batchRuntime.finishedScriptExecutors.get(i);
            if (scriptExecutor instanceof BlockInputScriptExecutor) {
                BlockInputScriptExecutor blockInputScriptExecutor = (BlockInputScriptExecutor) scriptExecutor;
                if (blockInputScriptExecutor.isBound() && blockInputScriptExecutor.getModel().blockViewportPan) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes and disposes each pending batch whose callback is the same instance; the index
     * advances only when nothing was removed. A running batch with that callback loses it, and
     * stop then moves on to the next batch.
     */
    public void stopPendingScriptBatchByCallback(Callable.CP<Boolean> scriptExecutionFinishedCallback) {
        Registry<ScriptBatch> pendingScriptBatches = model.getZoo().scriptParser.pendingScriptBatches;
        for (int i = 0; i < pendingScriptBatches.size();) {
            ScriptBatch scriptBatch = pendingScriptBatches.get(i);
            if (scriptBatch.scriptExecutionFinishedCallback == scriptExecutionFinishedCallback) {
                pendingScriptBatches.remove(i);
                model.getZoo().scriptParser.disposeScriptBatch(scriptBatch);
            } else {
                i++;
            }
        }
        ScriptBatchRuntime runtime = currentScriptBatchRuntime.get();
        if (runtime != null) {
            if (runtime.getModel().scriptExecutionFinishedCallback == scriptExecutionFinishedCallback) {
                resetCurrentlogicalBlock();
                runtime.getModel().scriptExecutionFinishedCallback = null;
                stop(false);
            }
        }
    }

    @Override
    public void setGlassPaneBounds(Actor glassPaneActor) {
        // The pane is named and sized to fill the screen.
        glassPaneActor.setName("scriptsExecutorEventsInterceptor");
        ActorHelper.fillScreen(glassPaneActor);
    }

    @Override
    public Group getParentGroup() {
        return zooViewApi.getStageRoot();
    }

    @Override
    public boolean captureInput() {
        // The pane captures input only in STOP mode, and never while applyInputHandling is
        // running.
        return !applyInputHandlingInprogress && currentInputHandling == InputHandling.STOP;
    }

    @Override
    public void touchUpCaptured(float x, float y) {
        if (currentInputHandling == InputHandling.STOP) {
            resetCurrentlogicalBlock();
            if (applyInputHandlingInprogress) {
                return;
            }
            stop(false);
        }
    }

    @Override
    public boolean backOrEscapeCaptured() {
        // In STOP mode the key counts as consumed even when stop is skipped during
        // applyInputHandling.
        if (currentInputHandling == InputHandling.STOP) {
            resetCurrentlogicalBlock();
            if (!applyInputHandlingInprogress) {
                stop(false);
            }
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        // Acts only when idle, bound and with a zoo. Several adds in one tick schedule several
        // runs, and later runs find a runtime set and do nothing unless that batch has already
        // ended.
        if (currentScriptBatchRuntime.get() == null && isBound() && model.getZoo() != null) {
            model.getZoo().scriptParser.runningScriptBatch = null;
            Registry<ScriptBatch> pendingScriptBatches = model.getZoo().scriptParser.pendingScriptBatches;
            if (!pendingScriptBatches.isEmpty()) {
                ScriptBatch toExecute = pendingScriptBatches.remove(0);
                model.getZoo().scriptParser.runningScriptBatch = toExecute;
                executeScriptBatch(toExecute);
                executeFirstScript();
            }
        }
    }

    @Override
    public void beforeAdd(RegistryView<ScriptBatch> registry, ScriptBatch element, int index) {
    }

    @Override
    public void beforeRemove(RegistryView<ScriptBatch> registry, ScriptBatch element, int index) {
    }

    @Override
    public void afterAdd(RegistryView<ScriptBatch> registry, ScriptBatch element, int index) {
        // Starting is deferred to the next zoo tick rather than done inside the registry
        // notification.
        model.getZoo().runNextTime(this);
    }

    @Override
    public void afterRemove(RegistryView<ScriptBatch> registry, ScriptBatch element, int index) {
    }

    @Override
    public void afterUpdate(RegistryView<ScriptBatch> registry, ScriptBatch element, int index) {
    }

}
