/*
 * Dialog content that previews the next player level from metrics. It binds labels for the current
 * level, the next level and the XP still needed, and shows an autowired unlocks view whose
 * slideshow the base class drives.
 */
package com.cm.gfarm.ui.components.levelup;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.metrics.Metrics;
import com.cm.gfarm.ui.components.common.ScrollSlideshow;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class NextLevelView extends SlideshowSpeedupableDialog<Metrics> {
    @GdxLabel
    @Bind("level")
    public Label curientLevel;
    @GdxLabel
    @Bind("nextLevel")
    public Label nextLevel;

    public Group stars;
    public Group stars2;

    @GdxLabel
    @Bind(value = "xpToNextLevel", transform = ".xpRequired")
    public Label remainingXp;

    @Autowired
    @Bind
    public PlayerUnlocksView unlocks;

    public CharSequence getXpRequired() {
        return getComponentMessageFormatted("nextXp", model.getXpToNextLevel());
    }

    @Override
    public void init() {
        super.init();
        unlocks.slideshow.disableAppearAnimation();

        zooViewApi.initShiningStars(stars);
        zooViewApi.initShiningStars(stars2);

    }

    @Override
    protected void onUpdate(Metrics value) {
        super.onUpdate(value);

        // The base onUpdate binds the glass pane whenever a model and a parent group are present.
        // Unbinding it right away leaves this dialog without the full-screen tap-to-speed-up
        // overlay.
        if (glassPane.isBound()) {
            glassPane.unbindSafe();
        }
    }

    @Override
    public ScrollSlideshow getSlideShow() {
        return unlocks.slideshow;
    }

}
