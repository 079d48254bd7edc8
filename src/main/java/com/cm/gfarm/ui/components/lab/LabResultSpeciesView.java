/*
 * Cell for one possible combine result. It tints the background from the result's info and shows
 * the species through a SpeciesStaticView only when the result is known; otherwise it unbinds that
 * view and shows the unopened-animal image. The circus icon's visibility follows requiredByCircus,
 * and the rarity effect follows the info's rarity.
 */
package com.cm.gfarm.ui.components.lab;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.species.model.CombineResultSpecies;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.SpeciesStaticView;
import com.cm.gfarm.ui.components.laboratory.RarityEffectAdapter;

import lorvario.context.annotations.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class LabResultSpeciesView extends ModelAwareGdxView<CombineResultSpecies> {

	@Autowired
	public SpeciesStaticView view;

	@Autowired
	public ZooViewApi zooViewApi;

	public final Image bg = new Image();

	public final Image unopenedAnimal = new Image();

	@Bind(bindVisible = true, value = "requiredByCircus")
	public final Image circusIcon = new Image();

	@Autowired
	@Bind("info.rarity")
	public RarityEffectAdapter rarityEffect;

	@Override
	public void init() {
		super.init();
		rarityEffect.effectId = "particles0";
	}

	@Override
	protected void onBind(CombineResultSpecies model) {
		super.onBind(model);
		// Registering unknown makes onUpdate run again when that flag changes, which switches
		// between the species view and the unopened image.
		registerUpdate(model.unknown);
	}

	@Override
	protected void onUnbind(CombineResultSpecies model) {
		super.onUnbind(model);
		// Unregisters the same holder that onBind registered, so a later model does not trigger
		// updates for an earlier one.
		unregisterUpdate(model.unknown);
	}

	@Override
	protected void onUpdate(CombineResultSpecies model) {
		super.onUpdate(model);

		// A null model passes null info to the tint.
		zooViewApi.tint(bg, model == null ? null : model.info);

		if (model == null || model.unknown.getBoolean()) {
			view.unbindSafe();
		} else {
			view.bind(model.getId());
		}

		unopenedAnimal.setVisible(model != null && model.unknown.getBoolean());
	}

}
