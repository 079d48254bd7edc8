/*
 * Main content of a starter pack dialog: it shows the beauty bonus and picks one of two reward
 * layouts by building count. With zero or one building, the single-building panel is used. With
 * more, two non-scrolling registry lists show the resources and buildings inside
 * multipleBuildingsReward. Unbind releases every reward view, whichever layout was active.
 */
package com.cm.gfarm.ui.components.starterPack.starterPack;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.starterpacks.RewardResource;
import com.cm.gfarm.api.zoo.model.starterpacks.StarterPack;
import com.cm.gfarm.ui.components.starterPack.AbstractStarterPackView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class StarterPackView extends AbstractStarterPackView {

    public Group            multipleBuildingsReward;

    @Autowired
    public RegistryScrollAdapter<RewardResource, StarterPackScaleRewardView> resources;

    @Autowired
    public RegistryScrollAdapter<RewardResource, StarterPackBuildingRewardView> buildings;

    @Autowired
    public SingleBuildingRewardView singleBuildingReward;

    @Bind(value = "beauty", transform = ".beautyText")
    @GdxLabel
    public Label beauty;

    /**
     * Builds the label text in the builder returned by clearSB; for example, a beauty of 15 gives
     * +15.
     */
    public CharSequence getBeautyText() {
        return clearSB().append('+').append(model.beauty);
    }

    @Override
    public void init() {

        // The item view types are assigned before super.init, so they are already set when the
        // base initialisation runs.
        resources.viewType = StarterPackScaleRewardView.class;
        buildings.viewType = StarterPackBuildingRewardView.class;

        super.init();

        ((Group) getView()).setTransform(true);

        // Both lists draw without scissor clipping and with scrolling turned off.
        resources.disableScissors = true;
        resources.disableScroll();

        buildings.disableScissors = true;
        buildings.disableScroll();
    }

    @Override
    public void onBind(StarterPack model) {
        super.onBind(model);

        // In the single layout the resource and building lists stay unbound; in the multi layout
        // the single panel is hidden and not bound.
        if(model.buildings.size() <= 1) {
            singleBuildingReward.bind(model);
            singleBuildingReward.getView().setVisible(true);
            multipleBuildingsReward.setVisible(false);

        } else {
            singleBuildingReward.getView().setVisible(false);

            resources.bind(model.resources);
            buildings.bind(model.buildings);
            multipleBuildingsReward.setVisible(true);
        }
    }

    @Override
    public void onUnbind(StarterPack model) {

        resources.unbindSafe();

        buildings.unbindSafe();
        singleBuildingReward.unbindSafe();

        super.onUnbind(model);
    }
}
