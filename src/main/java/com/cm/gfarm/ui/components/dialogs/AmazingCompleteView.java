/*
 * Shows the completed amazing easter-egg reward with a shining-stars effect. OK buys it through
 * the bound Easter model and closes the dialog.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.cm.gfarm.api.zoo.model.easter.Easter;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class AmazingCompleteView extends ClosableView<Easter> {

	@Autowired
	@Bind("easterEggAmazing")
	public ObjView objView;

	@Click
	@GdxButton(dialogDefault = true)
	public ButtonEx okButton;

	public Group stars;

	{
		// The group is created in the instance initializer so it already exists when init() passes
		// it to initShiningStars.
		stars = new Group();
	}

	@Override
	public void init() {
		super.init();
		zooViewApi.initShiningStars(stars);
	}

	public void okButtonClick() {
		out("clicked AmazingCompleteView.okButtonClick");

		// The purchase is made while the model is still bound, before the dialog is hidden.
		model.purchaseAmazing();
		hideParentDialog();
	}
}
