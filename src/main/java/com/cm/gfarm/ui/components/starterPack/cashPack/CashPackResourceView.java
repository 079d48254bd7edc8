/*
 * Shows one cash-pack reward as an icon and an amount. On bind the icon gets the drawable for the
 * resource type, scaled to fit without distortion, and the label gets the amount as plain digits.
 * On unbind both are cleared before the base unbind, so a reused row keeps no stale values.
 */
package com.cm.gfarm.ui.components.starterPack.cashPack;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zoo.model.starterpacks.RewardResource;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class CashPackResourceView extends ModelAwareGdxView<RewardResource> {

    public final Image icon = new Image();
	/**
	 * Not created here, so it must be assigned before onBind calls setText on it.
	 */
	public Label amount;

    @Autowired
    public ZooViewApi zooViewApi;

    @Override
    public void onBind(RewardResource rewardResource) {
        super.onBind(rewardResource);
        zooViewApi.setDrawableForEnum(icon, rewardResource.resourceType);
        icon.setScaling(Scaling.fit);
        // Plain decimal with no grouping, e.g. 2500 is shown as "2500".
        String text = Integer.toString(rewardResource.amount);
        amount.setText(text);
    }

    @Override
    public void onUnbind(RewardResource rewardResource) {
        amount.setText("");
        icon.setDrawable(null);
        super.onUnbind(rewardResource);
    }

}
