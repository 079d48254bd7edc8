/*
 * Right-side offer button whose discount label rebinds every update. Its timer background shows
 * only when the model reports a time left, and the model can tint it. Fade in slides the button
 * leftward by its own width over 0.4 s. Fade out slides it back right and then hides it. Both
 * fades return their duration to the caller.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.hud.HudButtonAbstractModel;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.context.annotations.Bind;

@Layout
public class OfferButtonView extends HudButtonAbstractView {

    @GdxLabel
    @Bind(value = "descriptionText", updateInterval = 1)
    public Label discount;

    public Image timerBg = new Image();

    @Override
    protected void onUpdate(HudButtonAbstractModel<?> model) {
        super.onUpdate(model);
        if (model != null) {
            tintBgIfNeeded();
            // A NaN time left means the offer has no timer, so its background is hidden.
            if (Float.isNaN(model.getTimeLeftSec())) {
                timerBg.setVisible(false);
            } else {
                timerBg.setVisible(true);
            }
        }
    }

    protected void tintBgIfNeeded() {
        Color color = model.getTimerBgColor();
        // A null color leaves the previous tint in place.
        if (color != null) {
            timerBg.setColor(color);
        }
    }

    @Override
    public float animateFadeIn() {
        // Clearing pending actions first stops a running fade out from hiding the button after it
        // has faded in.
        getView().clearActions();
        // The button starts one width to the right, so moving it by minus the width ends at x = 0.
        getView().setX(getView().getWidth());
        getView().setVisible(true);

        float fadeInTime = 0.4f;
        getView().addAction(Actions.moveBy(-getView().getWidth(), 0, fadeInTime));
        return fadeInTime;
    }

    @Override
    public float animateFadeOut() {
        getView().clearActions();
        // Hide runs only after the slide has finished, because the two actions are in a sequence.
        getView().addAction(Actions.sequence(Actions.moveBy(getView().getWidth(), 0, 0.4f), Actions.hide()));
        return 0.4f;
    }

    @Override
    public SpineClipSet getClipSet() {
        return zooViewApi.getMiscSpineClipSet("misc-rightOfferButton");
    }

    @Override
    public String getFadeInAnimation() {
        return "fadeIn";
    }

    @Override
    public String getIdleAnimation() {
        return "idle";
    }

    @Override
    public String getTapAnimation() {
        // Tapping plays the idle clip again.
        return "idle";
    }
}
