/*
 * Renders one lab species: its name, object view and rarity particle effect, all bound from the
 * species info. On each update it recolors the title and view tint images, hides the title when
 * there is no species and grays the view when the species cannot be selected.
 */
package com.cm.gfarm.ui.components.lab;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.lab.LabSpecies;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.Shaders;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class LabSlotSpeciesViewAdapter extends ModelAwareGdxView<LabSpecies> {

	@GdxLabel
	@Bind("species.info.name")
	public Label title;

	@Bind("species.info")
	@Autowired
	public ObjView objView;

	@Autowired
	@Bind("species.info.rarity")
	public RarityEffectAdapter rarityEffect;

	@Autowired
	public ZooViewApi zooViewApi;

	public final Image titleTint = new Image();
	public final Image viewTint = new Image();

	@Override
	public void init() {
		super.init();
		// Uses a different effect id than the list rows, which use "particles3".
		rarityEffect.effectId = "particles2";
	}

	@Override
	protected void onUpdate(LabSpecies model) {
		super.onUpdate(model);

		// The species tint is applied first; when the model is null, the gray set below overrides
		// it.
		zooViewApi.tint(titleTint, model);
		zooViewApi.tint(viewTint, model);
		title.setVisible(model != null);

		// With a species present, the grayscale shader is used when selectible is false and is
		// cleared when it is true.
		if (model == null) {
			titleTint.setColor(Color.GRAY);
			viewTint.setColor(Color.GRAY);
		} else
			objView.actor.shader = model.selectible.getBoolean() ? null : Shaders.getGrayscaleLuminosity();

	}

}
