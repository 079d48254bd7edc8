/*
 * Decides which dialog show commands to accept while the scripts executor runs a batch. It sits in
 * the screen's exclusive black filters only while the executor's inProgress flag is true,
 * following that flag through a listener added on bind. accept looks at the current script
 * executor's type and its popup settings.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.RunnableScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.WaitForPopupScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.WaitScriptExecutor;
import com.cm.gfarm.ui.components.dialogs.TermsPolicyView;

import lorvario.common.gdx.api.screen.impl.DialogShowCommand;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Filter;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.value.MBoolean;

public class ScriptsExecutorDialogFilter extends BindableImpl<ScriptsExecutor> implements Filter<DialogShowCommand> {

    @Autowired
    public ScreenApi screenApi;

    /**
     * Mirrors inProgress: adds this filter when the flag becomes true and removes it when it
     * becomes false.
     */
    final HolderListener<MBoolean> goToUtilListener = new HolderListener.Adapter<MBoolean>() {

        @Override
        public void afterSet(HolderView<MBoolean> holderView, MBoolean newValue, MBoolean oldValue) {
            Registry<Filter<DialogShowCommand>> exclusiveBlackFilters = screenApi.dialogs().exclusiveBlackFilters;
            if (newValue.value) {
                exclusiveBlackFilters.add(ScriptsExecutorDialogFilter.this);
            } else {
                exclusiveBlackFilters.remove(ScriptsExecutorDialogFilter.this);
            }
        }
    };

    @Override
    public void onBind(ScriptsExecutor goToUtil) {
        super.onBind(goToUtil);
        goToUtil.inProgress.addListener(goToUtilListener);
    }

    @Override
    public void onUnbind(ScriptsExecutor goToUtil) {
        goToUtil.inProgress.removeListener(goToUtilListener);
        super.onUnbind(goToUtil);
    }

    /**
     * Terms policy dialogs are always accepted. A script waiting for popups accepts everything
     * when waitForAnyOpened is set; otherwise it accepts views whose class is the popupToOpen or
     * popupToClose class or a subclass. A wait script decides through isPopupAllowed. A runnable
     * script with no blockAnyPopupsExcept accepts everything, and otherwise only that class. Any
     * other executor, or none, rejects the command.
     */
    @Override
    public boolean accept(DialogShowCommand command) {

        if (TermsPolicyView.class.isAssignableFrom(command.dialogView.viewType)) {
            return true;
        }

        ScriptsExecutor executor = getModel();
        ScriptExecutor<?> currentScriptExecutor = executor.getCurrentScriptExecutor();

        if (currentScriptExecutor instanceof WaitForPopupScriptExecutor) {
            WaitForPopupScriptExecutor waitForPopupScriptExecutor = (WaitForPopupScriptExecutor) currentScriptExecutor;
            if (waitForPopupScriptExecutor.getModel().waitForAnyOpened) {
                return true;
            }
            // Commands without a view instance are rejected, since the class checks below need
            // one.
            if (command.dialogView.view == null) {
                return false;
            }
            if (waitForPopupScriptExecutor.getModel().popupToOpen != null) {
                if (PopupTypeMap.getPopupClass(waitForPopupScriptExecutor.getModel().popupToOpen).isAssignableFrom(command.dialogView.view.getClass())) {
                    return true;
                }
            }
            if (waitForPopupScriptExecutor.getModel().popupToClose != null) {
                if (PopupTypeMap.getPopupClass(waitForPopupScriptExecutor.getModel().popupToClose).isAssignableFrom(command.dialogView.view.getClass())) {
                    return true;
                }
            }
        } else if (currentScriptExecutor instanceof WaitScriptExecutor) {
            if (command.dialogView.view == null) {
                return false;
            }
            return ((WaitScriptExecutor) currentScriptExecutor).isPopupAllowed(command.dialogView.view.getClass());
        } else if (currentScriptExecutor instanceof RunnableScriptExecutor) {
            RunnableScriptExecutor runnableScriptExecutor = (RunnableScriptExecutor) currentScriptExecutor;
            if (runnableScriptExecutor.getModel().blockAnyPopupsExcept == null) {
                return true;
            }
            if (command.dialogView.view == null) {
                return false;
            }
            if (PopupTypeMap.getPopupClass(runnableScriptExecutor.getModel().blockAnyPopupsExcept).isAssignableFrom(command.dialogView.view.getClass())) {
                return true;
            }
        }

        return false;
    }

}
