/*
 * Popup for watering a shell. Depending on whether the shell is in production, it shows either the
 * pour controls or the production group, and once help has been requested the help button gives
 * way to a waiting message. Visibility is refreshed on every shellState change and right after a
 * help request. Pouring waters the shell for tokens only after the price check passes.
 */
package com.cm.gfarm.ui.components.shell;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.shell.Shell;
import com.cm.gfarm.api.zoo.model.shell.ShellState;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class ShellPourPopupView extends ModelAwareGdxView<Shell> {

    public final Group pourGroup = new Group();
    public final Group productedGroup = new Group();
    public final Group waitMessage = new Group();

    public @Click @GdxButton Button helpRequestButton, pourButton;
    @Autowired public ZooControllerManager controller;
    @Autowired @Bind("shellWateringPurchasePrice") public PriceAdapter price;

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

        // The two groups exclude each other: the production state shows productedGroup, and every
        // other state shows pourGroup.
        pourGroup.setVisible(model.shellState.isNot(ShellState.production));
        productedGroup.setVisible(model.shellState.is(ShellState.production));
        // Help button and wait message also exclude each other, both driven by
        // isWateringHelpRequested.
        helpRequestButton.setVisible(!model.isWateringHelpRequested());
        waitMessage.setVisible(model.isWateringHelpRequested());
    }

    public void helpRequestButtonClick() {
        model.requestSeashellWateringByFriends();
        // Updates are registered only on shellState, so update() is called here to swap the help
        // button for the wait message at once.
        update();
    }

    public void pourButtonClick() {
        // Watering happens only when the check of model.wateringPrice returns true.
        if (controller.checkPrice(model.wateringPrice)) {
            model.waterUpShellForTokens();
        }
    }

}
