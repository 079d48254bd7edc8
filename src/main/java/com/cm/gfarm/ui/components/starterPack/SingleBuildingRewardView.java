/*
 * Shows a starter pack that has at most one building. onBind gives the first building to one
 * building reward view and sends each resource entry to the money, pearl or token view by its
 * type. onUnbind releases all four child views before the base unbind.
 */
package com.cm.gfarm.ui.components.starterPack;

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
    public StarterPackResourceRewardView rewardMoney;

    @Autowired
    public StarterPackResourceRewardView rewardPearls;

    @Autowired
    public StarterPackResourceRewardView rewardTokens;

    /*-----------------------------------------------------------------------------------------------------------------
    * ModelAwareGdxView methods
    *-----------------------------------------------------------------------------------------------------------------*/

    @Override
    public void onBind(StarterPack model) {
        super.onBind(model);
        // With an empty building list the building view stays unbound, and any buildings after the
        // first are not shown here.
        if (model.buildings.size() > 0) {
            buildingReward.bind(model.buildings.get(0));
        }
        for (int i = 0; i < model.resources.size(); i++) {
            RewardResource r = model.resources.get(i);
            // Resource types other than these three are skipped, and entries that repeat a type
            // are bound in turn to the same child view.
            switch (r.resourceType) {
                case PEARL:
                    rewardPearls.bind(r);
                    break;
                case MONEY:
                    rewardMoney.bind(r);
                    break;
                case TOKEN:
                    rewardTokens.bind(r);
                    break;
            }
        }
    }

    @Override
    public void onUnbind(StarterPack model) {
        // Any of these views may not have been bound in onBind, for example when there are no
        // buildings or no token entry, so each one is released with unbindSafe.
        buildingReward.unbindSafe();
        rewardPearls.unbindSafe();
        rewardTokens.unbindSafe();
        rewardMoney.unbindSafe();
        super.onUnbind(model);
    }
}
