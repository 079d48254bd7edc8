/*
 * Base reward item view for decoration rewards. On bind, the parent binds first, then the building
 * preview is bound to the reward's buildingInfo and its beauty points are shown as text. On
 * unbind, the label is cleared and the preview released before the parent unbinds.
 */
package com.cm.gfarm.ui.components.offers.universalPack.rewards;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.offers.OfferReward;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;

public abstract class AbstractDecorationRewardItemView extends AbstractRewardItemView {

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    public ObjView building;

    @GdxLabel
    public Label beautyLabel;

    @Override
    public void onBind(OfferReward model) {
        super.onBind(model);
        building.bind(model.buildingInfo);
        // The beauty points number is shown as plain digits.
        beautyLabel.setText(Integer.toString(model.buildingInfo.beautyPoints));
    }

    @Override
    public void onUnbind(OfferReward model) {
        beautyLabel.setText("");
        // The building preview is released before the parent unbind, the reverse of the order used
        // in onBind.
        building.unbindSafe();
        super.onUnbind(model);
    }

}
