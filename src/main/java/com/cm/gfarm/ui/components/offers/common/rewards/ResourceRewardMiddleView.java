/*
 * Middle-size resource reward view: binds the icon for the reward's resource type and the amount,
 * and on unbind clears both before the superclass runs.
 */
package com.cm.gfarm.ui.components.offers.common.rewards;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zoo.model.offers.OfferReward;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Autowired;

@Layout
public class ResourceRewardMiddleView extends AbstractRewardItemView {
	public final Image icon = new Image();
	public Label amount;

	@Autowired
	public ZooViewApi zooViewApi;

	@Override
	public void onBind(OfferReward model) {
		super.onBind(model);

		zooViewApi.setDrawableForEnum(icon, model.resourceType);
		// Fit scaling keeps the icon's aspect ratio inside the image bounds.
		icon.setScaling(Scaling.fit);

		amount.setText(Integer.toString(model.amount));
	}

	@Override
	public void onUnbind(OfferReward model) {
		amount.setText("");
		// Clearing the drawable stops a reused view from showing the last reward's icon.
		icon.setDrawable(null);

		super.onUnbind(model);
	}
}
