/*
 * An offer button that shows a discount text, re-read from descriptionText every second. A timer
 * background is visible only while the model reports a time left, and it is tinted with the
 * model's colour. The button slides in from the right and back out over 0.4 s, and it reports that
 * duration so the list adapter can delay collapsing the row.
 */
package com.cm.gfarm.ui.components.hud.right;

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
    @Bind(value = "descriptionText", updateInterval = 1f)
    public Label discount;

    public final Image timerBg = new Image();


    @Override
    protected void onUpdate(HudButtonAbstractModel<?> m) {
        super.onUpdate(m);

        // A null model only gets the base update; the timer background keeps its previous
        // visibility and tint.
        if (m != null) {
            tintBgIfNeeded();

            // A NaN time left is treated as "no timer", so the background is hidden.
            if (Float.isNaN(m.getTimeLeftSec())) {
                timerBg.setVisible(false);
            } else {
                timerBg.setVisible(true);
            }
        }
    }

    protected void tintBgIfNeeded() {
        // A null colour leaves whatever tint was set before.
        Color color = model.getTimerBgColor();
        if(color != null) {
            timerBg.setColor(color);
        }
    }

    @Override
    public float animateFadeIn() {
        getView().clearActions();
        // This starts one width to the right and moves back by the same width. For example, with a
        // width of 120 the button goes from x=120 to x=0.
        getView().setX(getView().getWidth());
        getView().setVisible(true);
        getView().addAction(Actions.moveBy(-getView().getWidth(), 0, 0.4f));
        return 0.4f;
    }

    @Override
    public float animateFadeOut() {
        getView().clearActions();
        // The button is hidden after it has moved off to the right, so it does not stay drawn
        // outside the column.
        getView().addAction(Actions.sequence(Actions.moveBy(getView().getWidth(), 0, 0.4f), Actions.hide()));
        return 0.4f;
    }

    @Override
    public SpineClipSet getClipSet() {
        return zooViewApi.getMiscSpineClipSet("misc-rightOfferButton");
    }

    @Override
    public String getIdleAnimation() {
        return "idle";
    }

    @Override
    public String getTapAnimation() {
        // Tapping reuses the idle clip, so a tap plays no distinct animation.
        return "idle";
    }
}
