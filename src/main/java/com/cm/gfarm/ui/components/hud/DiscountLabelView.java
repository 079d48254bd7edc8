/*
 * Animated discount badge for one resource type. resourceType must be assigned before bind,
 * because onBind uses it to look up that type's flag in the discount and then listens to that
 * flag. Flag changes go through syncDiscount, which moves the work onto the render thread and acts
 * only on a real change tracked by isVisible. Showing slides the panel in with a bounce and a
 * wobble, and partway through it calls run() to make the stars twinkle. run() then reschedules
 * itself on the panel every 15 to 60 seconds until a hide clears the panel's actions.
 */
package com.cm.gfarm.ui.components.hud;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.discounts.Discount;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;

@Layout
public class DiscountLabelView extends ModelAwareGdxView<Discount> implements Runnable, HolderListener<MBoolean> {

    /**
     * Durations are in seconds, as used by the scene2d actions.
     */
    private static final float DISCOUNT_FADE_IN_DURATION = 1f;

    private static final float DISCOUNT_FADE_OUT_DURATION = 1f;

    public final Group discountPanel = new Group();
    public final Group discountStars = new Group();
    public final Image discountBadge = new Image();

    public ResourceType resourceType;

    /**
     * Holds the last state that was applied, so a repeated true or false does not restart the
     * animation.
     */
    private boolean isVisible;
    
    private float discountPanelShownPosX;
    private float discountPanelShownPosY;
    private float discountPanelHiddenPosX;
    private float discountPanelHiddenPosY;
    
    private MBooleanHolder visibleFlag;

    @Override
    public void init() {
        super.init();
        discountPanel.setTouchable(Touchable.disabled);
        // The shown position is captured from the layout as it stands at init.
        discountPanelShownPosX = discountPanel.getX();
        discountPanelShownPosY = discountPanel.getY();

        // The hidden position is offset left by the badge width and up by the badge height. For
        // example, shown at (100,50) with a 40x30 badge gives hidden at (60,80).
        discountPanelHiddenPosX = discountPanelShownPosX - discountBadge.getWidth();
        discountPanelHiddenPosY = discountPanelShownPosY + discountBadge.getHeight();

        // Starts hidden and fully transparent, with no animation.
        hideDiscount(true);
    }

    @Override
    public void onBind(Discount model) {
        super.onBind(model);
        // Picks the flag for this label's resourceType. The listener keeps this reference for
        // removal in onUnbind.
        visibleFlag = model.resourceDiscountFlags.get(resourceType);
        visibleFlag.addListener(this, true);
    }

    @Override
    public void onUnbind(Discount model) {
        super.onUnbind(model);
        // The null check covers an unbind with no successful bind before it.
        if (visibleFlag != null) {
            visibleFlag.removeListener(this);
            visibleFlag = null;
        }
        // Always ends unbound in the instantly hidden state.
        hideDiscount(true);
    }

    @Override
    public void beforeSet(HolderView<MBoolean> sender, MBoolean newValue, MBoolean oldValue) {
    }

    @Override
    public void afterSet(HolderView<MBoolean> sender, MBoolean newValue, MBoolean oldValue) {
        // A null flag value is treated as false, which hides the badge.
        syncDiscount(newValue != null ? newValue.value : false);
    }

    private void syncDiscount(final boolean show) {
        // Listener callbacks may come from another thread. The same call is posted to the render
        // thread and this invocation returns without acting.
        if (!GdxHelper.isGdxThread()) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    syncDiscount(show);
                }
            });
            return;
        }
        if (show) {
            if (!isVisible) {
                showDiscount();
            }
        } else {
            if (isVisible) {
                hideDiscount(false);
            }
        }
    }

    private void hideDiscount(boolean quick) {
        isVisible = false;
        // Clearing the panel's actions also cancels the star re-run that run() queued on the
        // panel.
        discountPanel.clearActions();
        if (quick) {
            discountPanel.getColor().a = 0f;
            discountPanel.setPosition(discountPanelHiddenPosX, discountPanelHiddenPosY);
        } else {
            // An animated hide first jumps to the shown position, then moves out over the fade-in
            // duration while fading over the fade-out duration.
            discountPanel.setPosition(discountPanelShownPosX, discountPanelShownPosY);
            discountPanel.addAction(parallel(
                    moveTo(discountPanelHiddenPosX, discountPanelHiddenPosY, DISCOUNT_FADE_IN_DURATION),
                    fadeOut(DISCOUNT_FADE_OUT_DURATION)));
        }
    }
    
    private void showDiscount() {
        isVisible = true;
        discountPanel.clearActions();
        discountPanel.setPosition(discountPanelHiddenPosX, discountPanelHiddenPosY);
        discountPanel.getColor().a = 0f;
        // Timeline after a random start delay: fade in over 0.5 s, tilt to -45 degrees over 0.45
        // s, start the stars, swing to 50 degrees over 0.4 s, then bounce back to 0 over 0.45 s.
        discountPanel.addAction(sequence(
                delay(randomizer.randomFloat(0.45f)),
                parallel(
                        moveTo(discountPanelShownPosX, discountPanelShownPosY, DISCOUNT_FADE_IN_DURATION,
                                Interpolation.bounceOut),
                        sequence(
                                fadeIn(0.5f),
                                rotateTo(-45, 0.45f, Interpolation.exp5Out),
                                Actions.run(this),
                                rotateTo(50, 0.4f, Interpolation.pow3),
                                rotateTo(0, 0.45f, Interpolation.bounceOut)))));
    }

    @Override
    public synchronized void run() {
        for (Actor star : discountStars.getChildren()) {
            float duration = randomizer.randomFloat(4);
            star.clearActions();
            SequenceAction a = sequence();
            // Each star starts its sequence transparent, so the first fade-in is visible.
            star.getColor().a = 0f;
            float aggregator = 0;
            while (aggregator < duration) {
                float durationA = randomizer.randomFloat(0.15f, 0.6f);
                float durationD = randomizer.randomFloat(0.1f, 0.5f);
                float durationE = randomizer.randomFloat(0.4f, 0.6f);
                aggregator += durationA + durationD + durationE;
                a.addAction(fadeIn(durationA));
                a.addAction(delay(durationD));
                if (aggregator >= duration) {
                    a.addAction(fadeOut(randomizer.randomFloat(1.5f, 2.5f)));
                } else {
                    a.addAction(fadeOut(durationE));
                    a.addAction(delay(randomizer.randomFloat(0.1f, 0.7f)));
                }
            }
            star.addAction(a);
        }
        // Re-runs this method after a random 15 to 60 s delay, which chains indefinitely until
        // hideDiscount clears the panel's actions.
        discountPanel.addAction(sequence(
                delay(randomizer.randomFloat(15, 60), Actions.run(this))));
    }

}
