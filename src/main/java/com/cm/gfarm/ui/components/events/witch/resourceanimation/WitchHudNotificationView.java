/*
 * Holds six icons for the witch HUD notification. Each show method first hides all of them and
 * then makes one visible, so after any show call exactly one icon, or the zoo group, is displayed.
 * This view serves as the main view of WitchResourceAnimation, which picks the method to call from
 * the type of resource collected.
 */
package com.cm.gfarm.ui.components.events.witch.resourceanimation;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.ui.components.hud.center.FadingResourceIndicator;

import lorvario.common.api.layout.Layout;

/**
 * hud icons to display at the center of screen for a short moment when resources are collected
 */
@Layout
public class WitchHudNotificationView extends FadingResourceIndicator<WitchResourceAnimation> {

    public final Group iconZooGroup = new Group();
    public final Image iconBeaver = new Image();
    public final Image iconSanctuary = new Image();
    public final Image iconBrokenChariot = new Image();
    public final Image iconChariot = new Image();
    public final Image iconCouldron = new Image();

    @Override
    public void init() {
        super.init();
        // Every icon ignores touch, so a visible icon never blocks taps on the HUD.
        iconZooGroup.setTouchable(Touchable.disabled);
        iconBeaver.setTouchable(Touchable.disabled);
        iconSanctuary.setTouchable(Touchable.disabled);
        iconBrokenChariot.setTouchable(Touchable.disabled);
        iconChariot.setTouchable(Touchable.disabled);
        iconCouldron.setTouchable(Touchable.disabled);
    }

    /**
     * This covers all six icons, and every show method relies on it to reset visibility first.
     */
    private void hideAll() {
        iconSanctuary.setVisible(false);
        iconBrokenChariot.setVisible(false);
        iconChariot.setVisible(false);
        iconCouldron.setVisible(false);
        iconBeaver.setVisible(false);
        iconZooGroup.setVisible(false);
    }

    public void showSanctuary() {
        hideAll();
        iconSanctuary.setVisible(true);
    }

    public void showCouldron() {
        hideAll();
        iconCouldron.setVisible(true);
    }

    public void showChariot() {
        hideAll();
        iconChariot.setVisible(true);
    }

    public void showBrokenChariot() {
        hideAll();
        iconBrokenChariot.setVisible(true);
    }

    public void showBeaver() {
        hideAll();
        iconBeaver.setVisible(true);
    }

    /**
     * The zoo group counts as a single icon in this scheme.
     */
    public void showZoo() {
        hideAll();
        iconZooGroup.setVisible(true);
    }

}
