/*
 * One offer reward row. Resource rewards show an icon from their ResourceType; for other types the
 * ObjView is shown and bound when the payload is an ObjInfo. The amount label is filled on bind,
 * and unbind releases the object view.
 */
package com.cm.gfarm.ui.components.offers;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.rewards.Reward;
import com.cm.gfarm.api.zoo.model.common.rewards.RewardType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

/**
 * One offer reward: a resource icon, or the object for the other reward types, and the amount.
 */
@Layout
public class OfferRewardView extends ModelAwareGdxView<Reward<Offer>> {

	@Autowired
	public ZooViewApi zooViewApi;

	@Autowired
	public ObjView obj;

	public final Image icon = new Image();

	@GdxLabel
	public Label amount;

	@Override
	protected void onBind(Reward<Offer> model) {
		super.onBind(model);
		amount.setText(String.valueOf(model.amount));
		// The icon and the object view are mutually exclusive, chosen by reward type.
		boolean resource = model.type == RewardType.resource;
		icon.setVisible(resource);
		obj.setVisible(!resource);
		if (resource) {
			icon.setDrawable(zooViewApi.getResourceDrawable(model.<ResourceType>getPayload()));
			icon.setScaling(Scaling.fit);
		} else if (model.payload instanceof ObjInfo) {
			obj.bind(model.<ObjInfo>getPayload());
		}
	}

	@Override
	protected void onUnbind(Reward<Offer> model) {
		// unbindSafe releases the object view whichever branch ran in onBind.
		obj.unbindSafe();
		super.onUnbind(model);
	}
}
