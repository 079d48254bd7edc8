/*
 * Popup bound to a Visits model that shows one of three panels, chosen from network connectivity,
 * the player's zoo rating and whether a rating response is still awaited. Binding registers both
 * model values for updates and asks the model to refresh the rating, so onUpdate runs again as
 * each value changes. Unbinding undoes the registrations and reports the popup closed. The claim
 * button sends the player to a random zoo and hides the dialog, and the dialog reaching HIDDEN
 * calls back into the model.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.visits.Visits;
import com.cm.gfarm.api.zoo.model.visits.VisitsInfo;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;

@Layout
public class BusPopUp extends ClosableView<Visits> {

    public final Group rewardGroup = new Group();
    public final Group reconnectGroup = new Group();
    public final Group responseGroup = new Group();
    public Label noserverTitle;
    public Label reconnectTitle;
    public Image sandGlass;
    @Bind("playerZooRating")
    public Label likesText;
    @Autowired
    public ZooControllerManager controller;
    @Info
    public VisitsInfo visitsInfo;
    @GdxButton
    @Click
    public Button busClaimButton;

    @Override
    public void init() {
        super.init();
        // The hourglass turns once every 0.7 seconds for the whole life of the view, since the
        // forever action never ends on its own.
        sandGlass.addAction(Actions.forever(Actions.rotateBy(360f, 0.7f)));
    }

    @Override
    protected void onBind(Visits model) {
        super.onBind(model);
        registerUpdate(model.playerZooRating);
        registerUpdate(model.awaitingRaitingResponse);
        // The refresh is requested after registering, so a rating that changes afterwards still
        // triggers onUpdate.
        model.updateZooRating();
    }

    @Override
    protected void onUpdate() {
        super.onUpdate();
        if (model != null) {
            boolean connected = model.platformApi.isNetworkConnected();
            // The reward panel needs both a connection and a nonzero rating. For example, when
            // connected with a rating of 0, control falls through to the reconnect or response
            // panel.
            boolean isReward = connected && model.playerZooRating.getInt() != 0;
            rewardGroup.setVisible(isReward);
            // Exactly one of the three groups is visible: reward if possible, else response while
            // a rating response is awaited, else reconnect.
            reconnectGroup.setVisible(!isReward && !model.awaitingRaitingResponse.getBoolean());
            responseGroup.setVisible(!isReward && model.awaitingRaitingResponse.getBoolean());

            // One of the two titles always shows, picked by connectivity alone and independent of
            // which group is visible.
            reconnectTitle.setVisible(!connected);
            noserverTitle.setVisible(connected);

            // The close button is hidden while the reward panel shows, so that panel is left
            // through the claim button.
            closeButton.setVisible(reconnectGroup.isVisible() || responseGroup.isVisible());
        }
    }

    @Override
    protected void onUnbind(Visits model) {
        unregisterUpdate(model.awaitingRaitingResponse);
        unregisterUpdate(model.playerZooRating);
        // Runs before super.onUnbind, while the model is still bound.
        model.socialPopUpClosed();
        super.onUnbind(model);
    }

    public void busClaimButtonClick() {
        model.visitRandomZoo();
        hideParentDialog();
    }

    @Override
    public void onParentDialogStateChange(DialogView<Visits, ?> dialog, DialogState state) {
        super.onParentDialogStateChange(dialog, state);
        // Tests the dialog's own state field, not the state argument.
        if (dialog.state.is(DialogState.HIDDEN)) {
            model.onBusPopupClose();
        }
    }

}
