/*
 * Shows one shop article of the Xmas event, bound to an XmasArticle. The @Bind paths fill its
 * reward object, price, stage index, name, species rarity and beauty points. The article's
 * "purchased" flag switches the price group off and the tick on, and it also stops the article
 * button from taking touches. A click on the button asks the model to purchase the article.
 */
package com.cm.gfarm.ui.components.christmas;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.xmas.XmasArticle;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindTouchable;

@Layout
public class ChristmasArticleView extends ModelAwareGdxView<XmasArticle> {


	@Autowired
	@Bind("reward.objInfo")
	public ObjView obj;

	@Autowired
	@Bind("price")
	public PriceAdapter price;

	/**
	 * inverse = true hides the price once the article is purchased, while the tick below shows on
	 * the same flag, so only one of the two is visible.
	 */
	@Bind(value = "purchased", bindVisible = true, inverse = true)
	public Actor priceGroup;

	@Bind(value = "stage", bindVisible = true)
	public Actor indexBg;

	@Bind(value = "purchased", bindVisible = true)
	public Actor tick;

	@GdxLabel
	@Bind("stage.stageIndex")
	public Label stageIndex;

	@GdxLabel
	@Bind("reward.objInfo.name")
	public Label name;

	@Autowired
	@Bind("reward.species")
	public SpeciesRarityView speciesRarity;

	/**
	 * Only a reward with a decoration shows this group, so beauty points appear only for
	 * decoration rewards.
	 */
	@Bind(value = "reward.decoration", bindVisible = true)
	public Actor bpGroup;

	@GdxLabel
	@Bind("reward.decoration.beautyPoints")
	public Label bpLabel;


	/**
	 * The button takes no touches once purchased, so this view cannot start a second purchase of
	 * the same article.
	 */
	@Click
	@BindTouchable(@Bind(value = "purchased", inverse = true))
	@GdxButton
	public Button articleButton;

	public void articleButtonClick() {
		model.purchase();
	}

}
