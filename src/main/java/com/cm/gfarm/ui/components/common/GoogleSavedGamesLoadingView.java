/*
 * Shows a spinning loading screen while the saved-games model reports that loading is still
 * required, and switches the zoo back to its default mode once that flag turns false. The back
 * button is swallowed, so only the model's flag can end this screen. Binding resets opacity and
 * registers for flag updates; unbinding fades the view out and unregisters.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.google.savedgames.GoogleSavedGames;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Autowired;

@Layout
public class GoogleSavedGamesLoadingView extends
        AbstractZooController<GoogleSavedGames> {

    @Autowired
    public ZooControllerManager controller;

    public Image image;

    @Override
    public void init() {
        super.init();

        // The endless spin is on the image, so clearing the view's own actions in onBind leaves it
        // running.
        image.addAction(Actions.forever(Actions.rotateBy(360f, 0.7f)));
    }

    @Override
    public void onBack() {
        // back button is ignored
    }

    @Override
    protected void onBind(GoogleSavedGames obj) {
        super.onBind(obj);

        // Drops a fade-out left over from a previous unbind and restores full opacity before the
        // view is shown again.
        getView().clearActions();
        getView().setColor(1f, 1f, 1f, 1f);
        registerUpdate(model.loadingScreenRequired);
    }

    @Override
    protected void onUnbind(GoogleSavedGames obj) {
        getView().addAction(Actions.alpha(0f, model.player.game.info.dialogFadeTime));
        unregisterUpdate(model.loadingScreenRequired);
        super.onUnbind(obj);
    }

    @Override
    protected void onUpdate() {
        super.onUpdate();

        // The isBound check keeps a late update from switching modes after the model is gone.
        if (isBound() && !model.loadingScreenRequired.getBoolean()) {
            controller.setZooMode(ZooMode.DEFAULT);
        }
    }
}
