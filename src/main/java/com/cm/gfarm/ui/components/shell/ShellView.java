/*
 * Composes the shell dialog from the base, info popup, pour popup and resource views, each bound
 * to the same Shell through @Bind. It follows shellState: reaching the collection state hides the
 * parent dialog, and once the dialog is fully shown while the shell is watering, the pour popup
 * opens through the base view.
 */
package com.cm.gfarm.ui.components.shell;

import com.cm.gfarm.api.zoo.model.shell.Shell;
import com.cm.gfarm.api.zoo.model.shell.ShellState;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class ShellView extends ModelAwareGdxView<Shell> {

    @Autowired
    @Bind
    public ShellBaseView base;

    @Autowired
    @Bind
    public ShellInfoPopupView infoPopup;

    @Autowired
    @Bind
    public ShellPourPopupView pourPopup;

    @Autowired
    @Bind
    public ShellResourseView resourseView;

    @Override
    protected void onBind(Shell model) {
        super.onBind(model);
        registerUpdate(model.shellState);
    }

    @Override
    protected void onUnbind(Shell model) {
        unregisterUpdate(model.shellState);
        super.onUnbind(model);
    }

    @Override
    protected void onUpdate(Shell model) {
        super.onUpdate(model);
        if (model == null) {
            return;
        }
        // Any update that finds the shell in the collection state closes the dialog.
        if(model.shellState.is(ShellState.collection)){
            hideParentDialog();
        }
    }

    @Override
    public void onParentDialogStateChange(DialogView<Shell, ?> parent, DialogState state) {
        super.onParentDialogStateChange(parent, state);
        // Acts only on SHOWN, not SHOWING, so the popup opens after the show transition has
        // finished, and only while a model is bound.
        if(state == DialogState.SHOWN && model != null && model.shellState.is(ShellState.watering)){
            base.pour.show(true);
        }
    }
}
