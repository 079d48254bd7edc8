/*
 * Grid cell for one lootbox reward, which LootboxClaimRewardAnimationView also uses as the flying
 * reward. onBind shows an object picture for building, species or skin rewards, and for other
 * rewards a resource icon with an amount or range. Clicking a resource reward toggles its
 * selection in the lootbox, while clicking a building or skin opens LootboxDecorationView and
 * clears the selection. call() builds the tooltip text that is registered on bind.
 */
package com.cm.gfarm.ui.components.easter.lootbox;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.SkinnedBuildingInfo;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.lootbox.LootboxReward;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;

@Layout
public class LootboxRewardView extends ModelAwareGdxView<LootboxReward> implements Callable.CR<String> {

    @Click
    @GdxButton
    public Button button;

    @Autowired
    public ZooControllerManager controller;

    @Autowired
    public ObjView objView;

    @GdxLabel
    public Label rangeText;

    @Autowired
    public Image resourceTypeIcon;

    @Autowired
    public ObjView speciesViewForSkinnedHabitat;

    @Autowired
    public ZooViewApi zooViewApi;

    @Override
    public void init() {
        super.init();
        ((Group)getView()).setTransform(true);
    }

    @Override
    public void onBind(LootboxReward model) {
        super.onBind(model);

        // This view acts as both the tooltip owner and, through call(), its text provider.
        context.getBean(ZooControllerManager.class).popupsItemsToastAdapter.registerTooltipOnBind(this, this);

        // The resource widgets start hidden, and only a resource reward without object info shows
        // them.
        resourceTypeIcon.setVisible(false);
        rangeText.setVisible(false);

        ObjInfo objInfo = null;
        if (model.buildingInfo != null) {
            objInfo = model.buildingInfo;
        } else {
            objInfo = model.speciesInfo;
        }

        // Skin rewards resolve the same way as in LootboxDecorationView, with the species shown in
        // the second object view.
        if (objInfo == null && model.buildingSkin != null) {
            SkinnedBuildingInfo buildingInfo = model.lootbox.lootboxes.zoo.buildingSkins.getOrCreateSkinnedBuildingInfo(model.buildingSkin);
            if (buildingInfo != null) {
                objInfo = buildingInfo;
            }
            SpeciesInfo speciesInfo = model.buildingSkin.resolveSpecies(model.lootbox.lootboxes.zoo);
            if (speciesInfo != null) {
                speciesViewForSkinnedHabitat.bind(speciesInfo);
            }
        }

        if (objInfo != null) {
            objView.bind(objInfo);
        } else if (model.resourceType != null) {
            rangeText.setVisible(true);

            // For example, min 5 and max 5 shows "5", and min 1 and max 1 hides the text. Min 3
            // and max 8 shows "3-8".
            if (model.possibleRewardMin == model.possibleRewardMax) {
                rangeText.setText(Integer.toString(model.possibleRewardMax));

                if (model.possibleRewardMax <= 1) {
                    rangeText.setVisible(false);
                }
            } else {
                rangeText.setText(model.possibleRewardMin + "-" + model.possibleRewardMax);
            }
            resourceTypeIcon.setVisible(true);
            zooViewApi.setDrawableForEnum(resourceTypeIcon, model.resourceType);
        }
    }

    @Override
    public void onUnbind(LootboxReward model) {
        super.onUnbind(model);

        objView.unbindSafe();
        speciesViewForSkinnedHabitat.unbindSafe();
    }

    public void buttonClick() {
        if (!isBound()) {
            return;
        }

        if (model.buildingInfo == null && model.buildingSkin == null) {
            // Passes false when this reward is already the lootbox's selected reward, and true
            // otherwise.
            model.select(model.lootbox.selectedReward.get() != model);
        } else {
            controller.dialogs.showDialog(getModel(), LootboxDecorationView.class);
            model.lootbox.selectedReward.setNull();
        }
    }

    @Override
    public String call() {
        if (!isBound()) {
            return "";
        }
        String res;
        if (model.resourceType != null) {
            if (model.resourceType == ResourceType.HINT) {
                // The Easter hint duration is multiplied by 60 before rounding, so a value of 5
                // gives 300 seconds. That formatted time fills the hint message template through
                // String.format.
                float time  = getModel().lootbox.lootboxes.getZoo().easter.easterInfo.easterEggsHintDuration*60f;
                res = String.format(localApi.getMessage("OfferRewardDescription", model.resourceType.name()), zooViewApi.getTimeRounded(time, clearSB()));
            } else {
                res = localApi.getMessage("OfferRewardDescription", model.resourceType.name());
            }
        } else if (model.buildingInfo != null) {
            res = localApi.getMessage("OfferRewardDescription", "building");
            // A missing message falls back to empty text before the name is substituted for %s.
            if (res == null) {
                res = "";
            }

            res = res.replaceAll("%s", model.buildingInfo.getName());
        } else if (model.speciesInfo != null) {
            res = localApi.getMessage("OfferRewardDescription", "species");
            if (res == null) {
                res = "";
            }

            res = res.replaceAll("%s", model.speciesInfo.getName());
        } else if (model.buildingSkin != null) {
            // Skin rewards use their message as it is, with no name substituted.
            res = localApi.getMessage("OfferRewardDescription", "buildingSkin");
        } else {
            res = "";
        }
        return res;
    }
}
