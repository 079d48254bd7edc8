/*
 * Shows a recovery screen for a ZooStateRecovery model and lets the player either restart or load
 * a profile kept on the server. Binding resets the screen to its no-server-state layout, with
 * loading disabled, and then subscribes to the model's remoteProfile holder. When afterSet
 * receives a non-null profile, the view enables the load button and shows the remote save time.
 * Either button click locks both buttons and shows the waiting group before calling the model.
 * Unbinding removes the listener before the superclass unbinds.
 */
package com.cm.gfarm.ui.components;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.ZooStateRecovery;
import com.cm.gfarm.thrift.api.Profile;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

@Layout
public class RecoveryView extends ModelAwareGdxView<ZooStateRecovery> implements HolderListener<Profile> {

    @GdxLabel
    public Label playerIdTitle;

    @GdxLabel
    public Label playerIdValue;

    @GdxLabel
    public Label infoTextNoServerState;

    @GdxLabel
    public Label infoTextHasServerState;

    @GdxLabel
    public Label remoteSaveTime;

    @GdxButton
    @Click
    public Button restartButton;

    @GdxButton
    @Click
    public Button loadRemoteStateButton;

    public Group waitingGroup;

    public final Image sandGlass = new Image();

    @Override
    public void init() {
        super.init();

        // Added once in init, so the sand glass turns one full circle every 0.7 seconds for the
        // life of the view, across every bind and unbind.
        sandGlass.addAction(Actions.forever(Actions.rotateBy(360f, 0.7f)));
    }

    @Override
    public void onBind(ZooStateRecovery model) {
        super.onBind(model);

        // Every bind starts from the same state: waiting hidden, restart allowed, load blocked
        // until a remote profile exists.
        waitingGroup.setVisible(false);
        restartButton.setDisabled(false);
        loadRemoteStateButton.setDisabled(true);
        playerIdValue.setText("---");

        infoTextNoServerState.setVisible(true);
        infoTextHasServerState.setVisible(false);
        remoteSaveTime.setVisible(false);
        playerIdValue.setText(model.playerId);

        // Subscribing only after the reset means a profile delivered through afterSet always lands
        // on the freshly reset layout.
        model.remoteProfile.addListener(this, true);
    }

    @Override
    public void onUnbind(ZooStateRecovery model) {
        // Without this, a view that is no longer bound would keep reacting to changes in the
        // model's profile.
        model.remoteProfile.removeListener(this);
        super.onUnbind(model);
    }

    public void restartButtonClick() {
        handleButtonPressed();
        model.restartApp();

    }

    public void loadRemoteStateButtonClick() {
        handleButtonPressed();
        model.applyRemoteProfile();
    }

    /**
     * Both buttons are disabled together, so after one click neither restart nor load can be
     * requested again while the waiting group is shown.
     */
    private void handleButtonPressed() {
        restartButton.setDisabled(true);
        loadRemoteStateButton.setDisabled(true);
        waitingGroup.setVisible(true);
    }

    @Override
    public void beforeSet(HolderView<Profile> holder, Profile value, Profile prevValue) {
    }

    @Override
    public void afterSet(HolderView<Profile> holder, Profile value, Profile prevValue) {
        // A null profile leaves the layout as it is, so clearing the holder does not bring back
        // the no-server-state text.
        if (value != null) {
            playerIdValue.setText(model.playerId);
            loadRemoteStateButton.setDisabled(false);
            infoTextNoServerState.setVisible(false);
            infoTextHasServerState.setVisible(true);
            remoteSaveTime.setVisible(true);
            remoteSaveTime.setText(model.remoteProfileTime);
        }
    }


}
