/*
 * Shows a starter pack offer: price, discount, beauty bonus and rewards, plus a status area
 * holding a disconnected text, a spinner or the cost. The reward layout is chosen at bind time by
 * building count: SingleBuildingRewardView for zero or one building, otherwise two non-scrolling
 * lists of resources and buildings. It registers for updates on network state, discounted price
 * and the load flag, so onUpdate recomputes the status whenever any of them changes.
 */
package com.cm.gfarm.ui.components.starterPack;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.starterpacks.RewardResource;
import com.cm.gfarm.api.zoo.model.starterpacks.StarterPack;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class StarterPackView extends ModelAwareGdxView<StarterPack> {

    @Autowired
    public PlatformApi platformApi;

    @Autowired
    public RegistryScrollAdapter<RewardResource, StarterPackScaleRewardView> resources;

    @Autowired
    public RegistryScrollAdapter<RewardResource, StarterPackBuildingRewardView> buildings;

    @Autowired
    public SingleBuildingRewardView singleBuildingReward;

    public Group multipleBuildingsReward;

    public Group costGroup;

    public Actor loading;

    @GdxLabel
    public Label disconnectedText;

    @GdxLabel
    @Bind("price")
    public Label price;

    @GdxLabel
    @Bind(value = "beauty", transform = ".beautyText")
    public Label beauty;

    @GdxLabel
    @Bind("discountPercent")
    public Label discountPercent;

    @GdxLabel
    @Bind("priceDiscount")
    public Label priceDiscount;

    /**
     * Puts a plus sign before the beauty value, so a beauty of 25 shows as "+25".
     */
    public CharSequence getBeautyText() {
        return clearSB().append('+').append(model.beauty);
    }

    @Override
    public void init() {
        // The item view types are set before super.init, and the scissor and scroll settings only
        // after it.
        resources.viewType = StarterPackScaleRewardView.class;
        buildings.viewType = StarterPackBuildingRewardView.class;

        super.init();

        // With scissors and scrolling both off, each list shows all its items without clipping and
        // cannot be scrolled.
        resources.disableScissors = true;
        resources.disableScroll();

        buildings.disableScissors = true;
        buildings.disableScroll();

        // Turns the loading actor one full circle every 0.7 seconds, for as long as it exists.
        loading.addAction(Actions.forever(Actions.rotateBy(360, .7f)));

    }

    // =========== BIND =============================

    @Override
    public void onBind(StarterPack value) {
        super.onBind(value);
        registerUpdate(platformApi.networkConnected);
        registerUpdate(value.priceDiscount);
        registerUpdate(value.loaded);
        // With zero or one building, resources are shown in the money, pearl and token slots of
        // the single view, and neither list is bound.
        if (value.buildings.size() <= 1) {
            singleBuildingReward.bind(value);
            singleBuildingReward.getView().setVisible(true);
            multipleBuildingsReward.setVisible(false);
        } else {
            // In this branch the single view is only hidden and never bound.
            singleBuildingReward.getView().setVisible(false);
            resources.bind(value.resources);
            buildings.bind(value.buildings);
            multipleBuildingsReward.setVisible(true);
        }

    }

    @Override
    public void onParentDialogStateChange(DialogView<StarterPack, ?> dialog, DialogState state) {
        super.onParentDialogStateChange(dialog, state);
        // The parent is told only when the dialog has finished showing and a pack is still bound.
        if (state == DialogState.SHOWN) {
            if (isBound()) {
                model.parent.dialogShown();
            }
        }
    }

    @Override
    public void onUnbind(StarterPack value) {
        // Child views are released first, then updates are unregistered in the reverse order of
        // registration, before the base unbind.
        resources.unbindSafe();
        buildings.unbindSafe();
        singleBuildingReward.unbindSafe();

        unregisterUpdate(value.loaded);
        unregisterUpdate(value.priceDiscount);
        unregisterUpdate(platformApi.networkConnected);
        super.onUnbind(value);
    }

    @Override
    public void onUpdate(StarterPack value) {
        super.onUpdate(value);
        // Everything is hidden first, then at most one part is shown by priority: disconnected
        // comes before loading, and loading before cost. A loaded pack with no discounted price
        // shows none of them.
        loading.setVisible(false);
        costGroup.setVisible(false);
        disconnectedText.setVisible(false);
        if (value != null) {
            if (!platformApi.networkConnected.getBoolean()) {
                disconnectedText.setVisible(true);
            } else if (!value.loaded.getBoolean()) {
                loading.setVisible(true);
            } else if (value.priceDiscount.isNotNull()) {
                costGroup.setVisible(true);
            }
        }

    }

}
