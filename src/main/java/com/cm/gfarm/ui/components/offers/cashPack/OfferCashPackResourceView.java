/*
 * One reward row of a cash-pack offer: it shows the reward's resource icon, scaled to fit, and its
 * amount. Both are cleared on unbind, so a reused row carries nothing over from its previous
 * reward.
 */
package com.cm.gfarm.ui.components.offers.cashPack;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zoo.model.offers.OfferReward;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class OfferCashPackResourceView extends ModelAwareGdxView<OfferReward> {

	public final Image icon = new Image();

	public Label amount;

	@Autowired
	public ZooViewApi zooViewApi;
	
	@Override
	public void onBind(OfferReward model) {
		super.onBind(model);
		// The icon is picked from the resourceType enum, and the amount is printed in plain
		// decimal, e.g. 2500 becomes "2500".
		zooViewApi.setDrawableForEnum(icon, model.resourceType);
		icon.setScaling(Scaling.fit);
		amount.setText(Integer.toString(model.amount));
	}

	@Override
	public void onUnbind(OfferReward model) {
		amount.setText("");
		icon.setDrawable(null);
		super.onUnbind(model);
	}

}
