/*
 * Shows a pack's first building and its pearl, token and money resources, each in its own fixed
 * slot. Bind fills only the slots that have data. Unbind releases all four slots whatever was
 * bound.
 */
package com.cm.gfarm.ui.components.starterPack.starterPack;

import com.cm.gfarm.api.zoo.model.starterpacks.RewardResource;
import com.cm.gfarm.api.zoo.model.starterpacks.StarterPack;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class SingleBuildingRewardView extends ModelAwareGdxView<StarterPack> {

    @Autowired
    public StarterPackBuildingRewardView buildingReward;

    @Autowired
    public StarterPackResourceRewardView rewardPearls;

    @Autowired
    public StarterPackResourceRewardView rewardTokens;

    @Autowired
    public StarterPackResourceRewardView rewardMoney;


    @Override
    public void onBind(StarterPack model) {
        super.onBind(model);

        // With no buildings, the building slot stays unbound; any buildings after the first are
        // ignored here.
        if(model.buildings.size() > 0) {
            buildingReward.bind(model.buildings.get(0));
        }

        // Resource types other than the three handled are skipped. A second resource of the same
        // type is bound to the same slot again.
        for(int i = 0; i < model.resources.size(); i++) {
            RewardResource rewardResource = model.resources.get(i);
            switch(rewardResource.resourceType) {
                case PEARL: rewardPearls.bind(rewardResource); break;
                case TOKEN: rewardTokens.bind(rewardResource); break;
                case MONEY: rewardMoney.bind(rewardResource); break;
                default: break;
            }
        }
    }

    @Override
    public void onUnbind(StarterPack model) {
        buildingReward.unbindSafe();
        rewardPearls.unbindSafe();
        rewardTokens.unbindSafe();
        rewardMoney.unbindSafe();
        super.onUnbind(model);
    }
}
