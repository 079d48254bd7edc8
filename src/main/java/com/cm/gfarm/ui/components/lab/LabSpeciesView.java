/*
 * A single row in the lab species list. The button is enabled while the species is selectible, and
 * clicking it calls select on the model. A glow group pulses forever and is visible while the
 * species is selected. Because onUpdate is registered on selectible, a change in selectability
 * recolors the tint image: it takes a fixed configured color when the species is not selectible or
 * absent, and the species' own tint otherwise.
 */
package com.cm.gfarm.ui.components.lab;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.lab.LabSpecies;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.SpeciesStaticView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindEnabled;

@Layout
public class LabSpeciesView extends ModelAwareGdxView<LabSpecies> {

	@Click
	@GdxButton
	@BindEnabled(@Bind("selectible"))
	public Button button;

	@Bind(bindVisible = true, value = "selected")
	public final Group selectedGlow = new Group();

	/**
	 * Shown only when selectible is false, because of inverse = true.
	 */
	@Bind(bindVisible = true, inverse = true, value = "selectible")
	public Label selectedText;

	@Autowired
	@Bind("id")
	public SpeciesStaticView view;

	@Autowired
	@Bind("species.info.rarity")
	public RarityEffectAdapter rarityEffect;

	@Autowired
	public ZooViewApi zooViewApi;

	public Image viewTint;

	@Override
	public void init() {
		// This uses a different particle effect id than the slot's main species view, which uses
		// "particles2".
		rarityEffect.effectId = "particles3";

		float fadeOutAlpha = zooViewApi.info.labSelectedGlowFadeOutAlpha;
		float fadeInAlpha = zooViewApi.info.labSelectedGlowFadeInAlpha;
		float fadeInTime = zooViewApi.info.labSelectedGlowFadeInTime;
		float fadeOutTime = zooViewApi.info.labSelectedGlowFadeOutTime;
		// The pulse fades alpha to fadeOutAlpha over fadeOutTime, then back to fadeInAlpha over
		// fadeInTime, and repeats forever. It is added once in init, so rebinding does not stack
		// extra actions.
		selectedGlow.addAction(Actions.forever(Actions.sequence(Actions.alpha(fadeOutAlpha, fadeOutTime), Actions.alpha(fadeInAlpha, fadeInTime))));
	}

	@Override
	protected void onBind(LabSpecies model) {
		super.onBind(model);
		// Reruns onUpdate whenever selectible changes. It is paired with unregisterUpdate in
		// onUnbind, so a reused row stops following its previous species.
		registerUpdate(model.selectible);
	}

	@Override
	protected void onUnbind(LabSpecies model) {
		unregisterUpdate(model.selectible);
		super.onUnbind(model);
	}

	@Override
	protected void onUpdate(LabSpecies model) {
		super.onUpdate(model);
		// A null or non-selectible species gets the fixed lab tint color; any other species gets
		// its own tint.
		if (model == null || !model.selectible.getBoolean()) {
			viewTint.setColor(zooViewApi.info.labSelectedSpeciesTintColor);
		} else {
			zooViewApi.tint(viewTint, model);
		}
	}

	public void buttonClick() {
		model.select();
	}

}
