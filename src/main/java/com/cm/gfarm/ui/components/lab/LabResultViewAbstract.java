/*
 * Displays one candidate lab result slot: a rarity-tinted background, either the species image or
 * an unopened placeholder, a selection highlight, an optional "+time" label and a rarity particle
 * effect. onBind subscribes to the species unknown flag, the selected flag and the showDuration
 * flag so that onUpdate reruns when any of them changes. onUnbind releases the same three. A click
 * selects the result and, during result selection, also plays a coin particle burst.
 */
package com.cm.gfarm.ui.components.lab;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.zoo.model.lab.LabResult;
import com.cm.gfarm.api.zoo.model.lab.LabState;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.SpeciesStaticView;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.particle.model.ParticleEffectActor;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public abstract class LabResultViewAbstract extends ModelAwareGdxView<LabResult> {

    @GdxButton
    @Click
    public Button button;

    @Autowired
    public SpeciesStaticView view;

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    @Bind("species.info.rarity")
    public RarityEffectAdapter rarityEffect;

    public Label time;

    public final Image bg = new Image();

    public final Image unopenedAnimal = new Image();

    public final Group selectedGroup = new Group();

    public ParticleEffectActor coinSalutParticle;

    @Override
    public void init() {
        super.init();
        // Sets the particle effect that the adapter plays for the rarity bound through
        // species.info.rarity.
        rarityEffect.effectId = "particles0";
    }

    @Override
    protected void onBind(LabResult model) {
        super.onBind(model);

        SpeciesStats2 stats = model.species;
        registerUpdate(stats.unknown);
        registerUpdate(model.selected);
        registerUpdate(model.showDuration);
    }

    @Override
    protected void onUnbind(LabResult model) {
        super.onUnbind(model);

        SpeciesStats2 stats = model.species;
        unregisterUpdate(stats.unknown);
        unregisterUpdate(model.selected);
        unregisterUpdate(model.showDuration);
    }

    @Override
    protected void onUpdate(LabResult model) {
        super.onUpdate(model);

        if (model != null) {
            SpeciesStats2 stats = model.species;

            // bg
            zooViewApi.tint(bg, model == null ? null : stats.librarySpecies.info);

            // species or unopened
            boolean speciesUnknown = model.isUnknown() && stats.info.rarity != SpeciesRarity.AMAZING;
            // AMAZING species are revealed even when unknown; any other unknown species shows the
            // placeholder instead of the species view.
            if (speciesUnknown) {
                view.unbindSafe();
                unopenedAnimal.setVisible(true);
            } else {
                view.bind(stats.getId());
                unopenedAnimal.setVisible(false);
            }

            // selected image
            selectedGroup.setVisible(model.selected.getBoolean());

            // experiment time
            boolean showTime = model.showDuration.getBoolean();
            time.setVisible(showTime);
            if (showTime) {
                // The label reads "+" followed by the rounded duration summand.
                time.setText(zooViewApi.getTimeRounded(model.durationSummand, clearSB().append('+')));
            }

            // button
            button.setTouchable(model.clickable ? Touchable.enabled : Touchable.disabled);
        } else {
            // Without a model only the time text is reset; the other visuals keep their last
            // state.
            time.setText("");
        }
    }

    public void buttonClick() {
        if (model.lab.state.is(LabState.ExperimentResultSelect)) {
            // The particle plays only in the ExperimentResultSelect state, while select runs in
            // every state.
            coinSalutParticle.play();
        }
        model.select();
    }

}
