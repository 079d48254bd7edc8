/*
 * Shows what a level unlocks in a horizontally scrolling strip, animated by a slideshow and
 * wrapped in a gradient-clipping group. init sets up the scroll and the slideshow, and adds a
 * never-ending action that hides item tooltips while the strip scrolls. The first bind moves the
 * scroll pane inside the gradient group. Each update rebuilds the strip on the render thread from
 * the reward's unlocked species, road types and buildings, plus raised building limits, then
 * rebinds and restarts the slideshow.
 */
package com.cm.gfarm.ui.components.levelup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Act;
import com.cm.gfarm.api.player.model.PlayerLevelUpReward;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.metrics.Metrics;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.GradientScissoredGroup;
import com.cm.gfarm.ui.components.common.ScrollSlideshow;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.common.ZooScrollAdapter;

import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class PlayerUnlocksView extends ModelAwareGdxView<Metrics> {

    @Autowired
    public ZooControllerManager controller;

    @Autowired
    @Bind(".unlocks")
    public ScrollSlideshow slideshow;

    @Autowired
    public ScreenApi screenApi;

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    public ZooScrollAdapter unlocks;

    public Actor emptyUnlocksCover;

    GradientScissoredGroup gradientGroup = new GradientScissoredGroup();

    @Override
    public void init() {
        super.init();

        // Starts with no end callback; SlideshowSpeedupableDialog assigns itself as the callback
        // in its own init.
        slideshow.animationEndCallback = null;
        slideshow.moveFromCenter = true;

        unlocks.disableScissors = true;
        unlocks.setHBox();

        gradientGroup.disableShader = zooViewApi.debugSettings.disableClipShader;

        // This action runs every frame for as long as the scroll actor is on stage, so tooltips
        // close as soon as the strip starts scrolling.
        unlocks.scroll.addAction(Act.forever(Act.run(new Runnable() {
            @Override
            public void run() {
                if (unlocks.scroll.isScrolling()) {
                    controller.popupsItemsToastAdapter.hideTooltips();
                }
            }
        })));
    }

    @Override
    protected void onBind(Metrics value) {
        super.onBind(value);
        // The parent check keeps the re-parenting to the first bind, even though onBind runs on
        // every bind.
        if (gradientGroup.getParent() == null) {
            gradientGroup.setPosition(unlocks.scroll.getX(), unlocks.scroll.getY());
            gradientGroup.setSize(unlocks.scroll.getWidth(), unlocks.scroll.getHeight());
            gradientGroup.setGradientWidth(20, 30, 20, 30);
            gradientGroup.setGradientOutsideWidth(0, 70, 0, 70);

            // difference between back buffer size and logical screen size
            int paddingWidth  = Gdx.graphics.getBackBufferWidth()  - Gdx.graphics.getWidth();
            int paddingHeight = Gdx.graphics.getBackBufferHeight() - Gdx.graphics.getHeight();
            // When the back buffer matches the logical screen size, both paddings are zero.
            gradientGroup.setHackWidth(0, 0, paddingWidth, paddingHeight);

            // The gradient group takes the scroll's place in the parent's drawing order and keeps
            // its old position and size. The scroll is then placed at the group's origin inside
            // it.
            unlocks.scroll.getParent().addActorBefore(unlocks.scroll, gradientGroup);
            unlocks.scroll.setPosition(0, 0);
            gradientGroup.addActor(unlocks.scroll);
        }
    }

    @Override
    protected void onUpdate(final Metrics value) {
        super.onUpdate(value);
        
        if (GdxHelper.isGdxThread()) {
            setupView();
        } else {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    setupView();
                }
            });
        }
    }

    private void setupView() {
        unlocks.clear();
        unlocks.hideButtons = true;

        if (model != null) {
            PlayerLevelUpReward reward = model.reward;

            unlocks.addObjs(reward.unlockedSpecies);
            unlocks.addObjs(reward.unlockedRoadTypes);
            unlocks.addObjs(reward.unlockedBuildings);
            for (int i = 0; i < reward.increaseMaxBuildings.size; i++) {
                ObjInfo info = reward.increaseMaxBuildings.get(i);
                // A raised building limit is added only for a building not already in the strip.
                // Its text is made visible, because RewardObjView hides it on bind.
                if (unlocks.views.findByKey(info) == null) {
                    unlocks.addObj(info).text.setVisible(true);
                }
            }

            slideshow.bind(unlocks);
            slideshow.animate();

            int unlockCount = reward.getUnlockCount();
            // Scroll buttons are hidden when there are three or fewer unlocks. The optional empty
            // cover shows only when there are zero unlocks.
            unlocks.hideButtons = unlockCount <= 3;
            if (emptyUnlocksCover != null) {
                emptyUnlocksCover.setVisible(unlockCount == 0);
            }
        }
    }

}
