/*
 * Level-up dialog for a pet: it shows the pet, its level, name and type, plus a horizontal
 * slideshow of the unlocked items. While the slideshow animates, scissors on the unlock list are
 * off and the claim button is hidden. The slideshow's end callback switches both back. init also
 * wraps the scroll in a gradient-clipped group, starts the level-up particle effect and shining
 * visuals. onBind hands the pet to petView.
 */
package com.cm.gfarm.ui.components.levelup;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.GradientScissoredGroup;
import com.cm.gfarm.ui.components.common.ScrollSlideshow;
import com.cm.gfarm.ui.components.pets.PetObjectView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.particle.model.ParticleEffectActor;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class PetLevelUpView extends ModelAwareGdxView<PetLevelUpModel> {

    @Autowired
    public ZooViewApi zooViewApi;

    @Bind(".unlocks")
    @Autowired
    public ScrollSlideshow slideshow;

    @GdxLabel
    @Bind("level")
    public Label xpText;

    @GdxLabel
    @Bind("petName")
    public Label petName;

    @GdxLabel
    @Bind("petTypeName")
    public Label petTypeName;

    @Autowired
    public PetObjectView petView;

    @Autowired
    public Group spineEffectGroup;

    @Autowired
    public Group starsGroup;

    @Autowired
    public Group pawsGroup;

    @Autowired
    public Group petSpineGroup;

    @Autowired
    public ParticleEffectActor particleEffectActor;

    @GdxButton
    @Click
    public ButtonEx claimButton;

    @Bind("unlocks")
    @Autowired
    public RegistryScrollAdapter<LevelUpUnlockItemModel, LevelUpUnlockItemView> unlocks;

    @Override
    public void init() {
        super.init();
        zooViewApi.initShiningStars(starsGroup);
        claimButton.setVisible(false);

        // Turns scissoring back on and reveals the claim button once the slideshow animation ends;
        // init turns scissoring off for the animation.
        slideshow.animationEndCallback = new Runnable() {
            @Override
            public void run() {
                claimButton.setVisible(true);
                unlocks.disableScissors = false;
            }
        };
        slideshow.moveFromCenter = true;

        // The clipping group takes the scroll's position and size and is inserted before the
        // scroll in its parent. The scroll is then reset to 0,0 because it becomes a child of that
        // group and is positioned relative to it.
        GradientScissoredGroup scissored = new GradientScissoredGroup();
        scissored.disableShader = zooViewApi.debugSettings.disableClipShader;
        scissored.setPosition(unlocks.scroll.getX(), unlocks.scroll.getY());
        scissored.setSize(unlocks.scroll.getWidth(), unlocks.scroll.getHeight());
        scissored.setGradientWidth(20, 30, 20, 30);
        scissored.setGradientOutsideWidth(0, 70, 0, 70);
        scissored.setHackWidth(0, 200, 0, 200);
        unlocks.scroll.getParent().addActorBefore(unlocks.scroll, scissored);
        unlocks.scroll.setPosition(0, 0);
        scissored.addActor(unlocks.scroll);

        // The effect must be bound before play is called at the end of init.
        ParticleEffect pedigreeExplode = particleEffectActor.particleApi.obtainEffect("levelUpExplode", "ui");
        particleEffectActor.bind(pedigreeExplode);

        zooViewApi.createShining(spineEffectGroup);

        unlocks.disableScissors = true;
        unlocks.setHBox();
        particleEffectActor.play();
    }

    /**
     * Closes the dialog that contains this view.
     */
    public void claimButtonClick(){
        out("clicked PetLevelUpView.claimButtonClick");

        hideParentDialog();
    }

    @Override
    protected void onBind(PetLevelUpModel model) {
        super.onBind(model);

        petView.bind(model.pet);
    }
}
