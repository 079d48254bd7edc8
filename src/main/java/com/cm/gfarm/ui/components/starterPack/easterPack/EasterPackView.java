/*
 * Lays out the Easter pack card: a vertical, non-scrolling list of resource rows plus a rabbit
 * reward and its habitat. Only the first entry of pack.species is used, with its amount shown next
 * to it. An empty species list hides both reward objects. Bind fills everything after the base
 * bind.
 */
package com.cm.gfarm.ui.components.starterPack.easterPack;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.starterpacks.RewardResource;
import com.cm.gfarm.api.zoo.model.starterpacks.StarterPack;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.starterPack.AbstractStarterPackView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;

@Layout
public class EasterPackView extends AbstractStarterPackView {

    @Autowired
    public RegistryScrollAdapter<RewardResource, EasterPackResourceRewardView> resources;

    @Autowired
    public ObjView rabbitRewardObj;

    @GdxLabel
	public Label rabbitRewardAmount;

    @Autowired
    public ObjView rabbitHabitatRewardObj;

    @GdxLabel
	public Label rabbitHabitatRewardAmount;

    @Override
    public void init() {
        // Assigned before super.init, so the row class is known during base initialization.
        resources.viewType = EasterPackResourceRewardView.class;
        super.init();
        ((Group) getView()).setTransform(true);
        // With clipping and scrolling off and a vertical box, all reward rows are shown stacked.
        resources.disableScissors = true;
        resources.disableScroll();
        resources.setVBox();

    }

    @Override
    public void onBind(StarterPack pack) {
        super.onBind(pack);
        resources.bind(pack.resources);
        // Both reward objects are hidden together, since the habitat reward only accompanies a
        // species reward.
        if (pack.species.isEmpty()) {
            rabbitRewardObj.setVisible(false);
            rabbitHabitatRewardObj.setVisible(false);
        } else {
            // Entries after index 0 are ignored. For example, an amount of 3 is shown as "3".
            RewardResource rewardSpecies = pack.species.get(0);
            rabbitRewardObj.setVisible(true);
            rabbitRewardAmount.setVisible(true);
            rabbitRewardObj.bind(rewardSpecies.speciesInfo);
            rabbitRewardAmount.setText(Integer.toString(rewardSpecies.amount));

            // The habitat reward is always the fixed Easter habitat, whichever species is
            // rewarded.
            BuildingInfo easterBuildingInfo = new BuildingInfo();
            easterBuildingInfo.id = "habitat_EASTER";
            rabbitHabitatRewardObj.setVisible(true);
            rabbitHabitatRewardObj.bind(easterBuildingInfo);
        }
    }

    @Override
    public void onUnbind(StarterPack pack) {
        // The rows and the reward objects are unbound before the pack model is released.
        resources.unbindSafe();
        rabbitRewardObj.unbindSafe();
        rabbitHabitatRewardObj.unbindSafe();

        super.onUnbind(pack);
    }


}
