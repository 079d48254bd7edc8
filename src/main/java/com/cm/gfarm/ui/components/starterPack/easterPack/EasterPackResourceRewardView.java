/*
 * Shows one Easter-pack reward as an icon and an amount. Bind sets the resource type's drawable,
 * scaled to fit, and the amount as plain digits. Unbind clears both before the base unbind, so
 * reused rows show nothing stale.
 */
package com.cm.gfarm.ui.components.starterPack.easterPack;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zoo.model.starterpacks.RewardResource;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class EasterPackResourceRewardView extends ModelAwareGdxView<RewardResource> {


    public final Image icon = new Image();

	/**
	 * Not created here, so it must be assigned before onBind writes to it.
	 */
	public Label amount;

    @Autowired
    public ZooViewApi zooViewApi;


    @Override
    public void onBind(RewardResource rewardResource) {
        super.onBind(rewardResource);
        zooViewApi.setDrawableForEnum(icon, rewardResource.resourceType);
        icon.setScaling(Scaling.fit);
        // For example, an amount of 150 is shown as "150" with no separators.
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
