/*
 * Celebration dialog for a lab result with a premium species. init sets up the star and shine
 * effects. onBind chooses which species to show and whether the title is the single or double
 * message. When the dialog hides, the extra result is stored in the lab and the popup is marked
 * viewed. The button only hides the dialog, which leads into that hiding path.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class PremiumSpeciesBreedView extends
		ModelAwareGdxView<LabExperimentResult> {

	@GdxButton
	@Click
	public Button amazingButton;

	@Autowired
	public SpeciesItemInfoView speciesSingle;

	@GdxLabel
	public Label text;

	@Autowired
	public ZooViewApi zooViewApi;

	public Group spineEffectGroup;
	public Group stars;

	@Override
	public void init() {
		super.init();
		zooViewApi.initShiningStars(stars);
		// Two shine spine effects are layered in one group, and the second plays the
		// "animationWhite" animation.
		zooViewApi.addSpineFit(spineEffectGroup, "misc-levelUpShineEffect0",
				null, null, null);
		zooViewApi.addSpineFit(spineEffectGroup, "misc-levelUpShineEffect1",
				"animationWhite", null, null);
	}

	@Override
	public void onBind(LabExperimentResult model) {
		super.onBind(model);
		String key;

		// With no extra result, the main result is shown under "title_single". With an extra
		// result, the main result is shown if it is AMAZING and otherwise the extra one, under
		// "title_double".
		if (model.extraResult.isNull()) {
			speciesSingle.bind(model.result.get());
			key = "title_single";
		} else {
			if (model.result.get().info.rarity == SpeciesRarity.AMAZING) {
				speciesSingle.bind(model.result.get());
			} else {
				speciesSingle.bind(model.extraResult.get());
			}
			key = "title_double";
		}

		text.setText(getComponentMessage(key));
	}

	@Override
	public void onUnbind(LabExperimentResult model) {
		super.onUnbind(model);
	}

	public void amazingButtonClick() {
		hideParentDialog();
	}

	@Override
	public void onParentDialogStateChange(
			DialogView<LabExperimentResult, ?> dialog, DialogState state) {
		super.onParentDialogStateChange(dialog, state);

		// Runs on every hide while bound, whether triggered by the button or not. The extra result
		// passed in may be null when there is none.
		if (state == DialogState.HIDING && isBound()) {
			model.lab.storeExperimentExtraResult(model.extraResult.get());
			model.setPremiumSpeciesPopupViewed();
		}
	}
}
