/*
 * Shows a reward's object info through an ObjView and its amount in a label whose visibility
 * follows amountVisible. On bind it also registers this view for a tooltip through the popups
 * toast adapter of the context's ZooControllerManager.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.common.BaseReward;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindVisible;

public class RewardView extends ModelAwareGdxView<BaseReward> {

	@Bind("objInfo")
	@Autowired
	public ObjView obj;
	
	@GdxLabel
	@Bind("amount")
	@BindVisible(@Bind("amountVisible"))
	public Label amount;

	@Override
	protected void onBind(BaseReward model) {
		super.onBind(model);
		ZooControllerManager zooControllerManager = context.getBean(ZooControllerManager.class);
		zooControllerManager.popupsItemsToastAdapter.registerTooltipOnBind(this);
	}

}
