/*
 * Large layout for a resource reward: the icon comes from the reward's resource type and the label
 * shows its amount. Binding runs the base class first, and unbinding runs it last.
 */
package com.cm.gfarm.ui.components.offers.universalPack.rewards;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zoo.model.offers.OfferReward;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Autowired;

@Layout
public class ResourceRewardLargeView extends AbstractRewardItemView {

    public Label amount;

    @Autowired
    public ZooViewApi zooViewApi;

    public final Image icon = new Image();


    /* (non-Javadoc)
      * @see com.cm.gfarm.ui.components.offers.universalPack.rewards.AbstractRewardItemView#onBind(com.cm.gfarm.api.zoo.model.offers.OfferReward)
      */
    @Override
    public void onBind(OfferReward model) {
        super.onBind(model);

        zooViewApi.setDrawableForEnum(icon, model.resourceType);
        icon.setScaling(Scaling.fit);

        // The amount is printed as a plain decimal integer, e.g. 250 gives 250, with no grouping
        // separators.
        amount.setText(Integer.toString(model.amount));
    }


    @Override
    public void onUnbind(OfferReward model) {
        amount.setText("");
        // A null drawable leaves the icon blank until the next bind sets one.
        icon.setDrawable(null);
        super.onUnbind(model);
    }

}
