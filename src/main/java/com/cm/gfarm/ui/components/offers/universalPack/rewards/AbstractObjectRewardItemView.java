/*
 * Shows a building, species or skinned-building offer reward as an object picture with an optional
 * beauty count. onBind picks an ObjInfo from the reward in a fixed order, hands it to objView and
 * sets the beauty label and icon. onUnbind clears the label and releases objView before the base
 * class unbinds.
 */
package com.cm.gfarm.ui.components.offers.universalPack.rewards;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.offers.OfferReward;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;

public abstract class AbstractObjectRewardItemView extends AbstractRewardItemView {

    @GdxLabel
    public Label beautyLabel;

    @Autowired
    public ObjView objView;

    @Autowired
    public ZooViewApi zooViewApi;

    public final Image beautyIcon = new Image();

    @Override
    public void onBind(OfferReward reward) {
        super.onBind(reward);

        ObjInfo info = reward.buildingInfo;
        // Beauty stays 0 for species rewards, so their beauty icon is hidden.
        int beauty = 0;
        if (info != null) {
            beauty = reward.buildingInfo.beautyPoints;
        } else {
            info = reward.speciesInfo;
        }

        // Reached only when the reward has neither building nor species info. The skin is turned
        // into building info through the zoo's building skins, and a null result leaves objView
        // and the beauty widgets untouched in this call.
        if (info == null && reward.buildingSkin != null) {
            // skinned building
            BuildingInfo skinnedBuildingInfo = reward.offer.offers.zoo.buildingSkins.getOrCreateSkinnedBuildingInfo(reward.buildingSkin);
            if (skinnedBuildingInfo != null) {
                info = skinnedBuildingInfo;
                beauty = skinnedBuildingInfo.beautyPoints;
            }
        }

        if (info != null) {
            objView.bind(info);

            if (beauty > 0) {
                beautyLabel.setText(Integer.toString(beauty));
                beautyIcon.setVisible(true);
            } else {
                beautyLabel.setText("");
                beautyIcon.setVisible(false);
            }

        }
    }

    @Override
    public void onUnbind(OfferReward reward) {
        beautyLabel.setText("");
        objView.unbindSafe();
        super.onUnbind(reward);
    }
}
