/*
 * Purchase confirmation for one festive shop article: its name, object view, price and the
 * decoration's beauty points. The buy button purchases the article through the model and then
 * closes the dialog. On bind the decoration text is hidden and the beauty icon is shown only for a
 * decoration that adds beauty.
 */
package com.cm.gfarm.ui.components.events.festive;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.festive.shop.FestiveEventArticle;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.PriceAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class FestivePurchaseView extends ModelAwareGdxView<FestiveEventArticle> {

	@GdxLabel
	@Bind("objInfo.name")
	public Label title;

	@GdxLabel
	public Label decorationText;

	@Bind("reward.decoration.beautyPoints")
	@GdxLabel
	public Label beauty;

	public Actor beautyIcon;

	@Autowired
	@Bind("objInfo")
	public ObjView objView;

	@Autowired
	@Bind("price")
	public PriceAdapter price;

	@Click
	@GdxButton
	public Button buyButton;

	@Override
	protected void onBind(FestiveEventArticle model) {
		super.onBind(model);
		// Hidden on every bind; nothing in this view shows it again.
		decorationText.setVisible(false);
		// A null decoration or 0 beauty points hides the icon, while the beauty label stays bound
		// to that value regardless. For example, 15 beauty points show the icon.
		beautyIcon.setVisible(model.reward.decoration != null && model.reward.decoration.beautyPoints > 0);
	}

	public void buyButtonClick() {
		// Purchase runs before the dialog is hidden.
		model.purchase();
		hideParentDialog();
	}

}
