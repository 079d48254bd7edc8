/*
 * A single button that asks the bound offerwall model to show the offerwall when clicked.
 */
package com.cm.gfarm.ui.components.purchase;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.common.ads.ZooOfferwall;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class OfferwallView extends ModelAwareGdxView<ZooOfferwall> {

	@Click
	@GdxButton
	public Button button;
	
	public void buttonClick() {
		model.showOfferwall();
	}
}
