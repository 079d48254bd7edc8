/*
 * Shop card for a kennel skin offer, bound to a KennelsArticleModel. The model's fields feed the
 * label, the price, the object preview and the visibility of the lock, owned and special-offer
 * groups. The select button applies the skin.
 */
package com.cm.gfarm.ui.components.pets.kennels;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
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
public class KennelsArticleView extends ModelAwareGdxView<KennelsArticleModel> {

	@GdxButton
	@Click
	public ButtonEx selectArticleButton;

	@GdxLabel
	@Bind("textFieldLevelLocked")
	public Label textFieldLevelLocked;
	
	@Bind("price")
	@Autowired
	public PriceAdapter price;
	
	@Bind("objView")
	@Autowired
	public ObjView objView;
	
	/**
	 * Each of these flags drives a pair of groups, one shown when the flag is true and its inverse
	 * shown when it is false. For example, isLevelLocked true shows levelLockedGroup and hides
	 * levelLockedGroupNot.
	 */
	@Bind(value = "isLevelLocked", bindVisible = true)
	@Autowired
	public Group levelLockedGroup;

	@Bind(value = "isLevelLocked", bindVisible = true, inverse = true)
	@Autowired
	public Group levelLockedGroupNot;

	@Bind(value = "isAlreadyHave", bindVisible = true)
	@Autowired
	public Group alreadyHaveGroup;

	@Bind(value = "isAlreadyHave", bindVisible = true, inverse = true)
	@Autowired
	public Group alreadyHaveGroupNot;
	
	@Bind(value = "isSpecialOffer", bindVisible = true)
	@Autowired
	public Group specialOfferGroup;
	
	/**
	 * Hands the click to the model, which reskins the kennel.
	 */
	public void selectArticleButtonClick() {
		out("clicked KennelsArticleView.selectArticleButtonClick");
		getModel().selectArticle();
	}

}
