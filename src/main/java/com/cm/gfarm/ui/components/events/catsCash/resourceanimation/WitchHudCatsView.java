/*
 * Fading resource indicator that serves as the main view of WitchCatsResourceAnimation. showZoo
 * resets visibility through hideAll and then shows iconZooGroup; it is called when a reward
 * visitor is unlocked.
 */
package com.cm.gfarm.ui.components.events.catsCash.resourceanimation;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.ui.components.hud.center.FadingResourceIndicator;

import lorvario.common.api.layout.Layout;

@Layout
public class WitchHudCatsView extends FadingResourceIndicator<WitchCatsResourceAnimation>
        implements Runnable {


    public final Group iconZooGroup = new Group();

    private void hideAll() {
        iconZooGroup.setVisible(false);
    }

    public void showZoo() {
        hideAll();
        iconZooGroup.setVisible(true);
    }
}
