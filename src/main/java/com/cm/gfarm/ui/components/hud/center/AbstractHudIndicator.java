/*
 * Plays a short pop-in, hold and pop-out animation on a HUD indicator's background, icon and
 * optional text label. init makes the view ignore touches and hides all three parts, so nothing
 * shows until a subclass calls animate. Each animated actor starts transparent, grows and fades in
 * over the configured show time, waits the delay time, then shrinks, fades out and is hidden
 * again.
 */
package com.cm.gfarm.ui.components.hud.center;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Info;

public class AbstractHudIndicator<T> extends ModelAwareGdxView<T> {

    @Info
    public ZooViewInfo info;

    public final Image bg = new Image();

    public final Image icon = new Image();

    /**
     * Left null here; subclasses assign it before calling super.init, and the null checks below
     * skip it when it stays unset.
     */
    public Label text;

    @Override
    public void init() {
        super.init();
        getView().setTouchable(Touchable.disabled);
        bg.setVisible(false);
        icon.setVisible(false);
        if ( text != null ) {
            text.setVisible(false);
        }
    }

    protected void animate() {
        animate(bg, false);
        animate(icon, false);
        animate(text, false);
    }

    /**
     * Null actors are ignored. Clearing actions first lets a new event restart a running
     * animation. With a show time of 0.3, a delay of 2 and a hide time of 0.3, one run lasts about
     * 2.6 seconds. When zero is true, the actor shrinks from scale 2 to 1 instead of growing from
     * 0.
     */
    protected void animate(Actor actor, boolean zero) {
        if ( actor != null ) {
            ActorHelper.centerOrigin(actor);
            actor.clearActions();
            actor.getColor().a = 0f;
            SequenceAction sequenceAction = Actions.sequence();

            if ( zero ) {
                sequenceAction.addAction(Actions.scaleTo(2f, 2f));
            }
            else {
                sequenceAction.addAction(Actions.scaleTo(0, 0));
            }
            sequenceAction.addAction(Actions.alpha(0f));
            sequenceAction.addAction(Actions.show());
            sequenceAction.addAction(Actions.parallel(
                Actions.scaleTo(1f, 1f, info.achievsHudShowTime, Interpolation.swingOut),
                Actions.alpha(1f, info.achievsHudShowTime)
            ));
            sequenceAction.addAction(Actions.delay(info.achievsHudDelayTime));
            sequenceAction.addAction(Actions.parallel(
                Actions.scaleTo(0, 0, info.achievsHudHideTime, Interpolation.swingOut),
                Actions.alpha(0f, info.achievsHudHideTime)
            ));
            sequenceAction.addAction(Actions.hide());

            actor.addAction(sequenceAction);
        }
    }

}
