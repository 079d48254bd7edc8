/*
 * Shows the details of a shop object: its name, its beauty, profit and profit-time stats when it
 * is a building, and its rarity when it is a species. Each model update refreshes every label and
 * shows only the groups whose value is positive. The object view is fed through getObjInfo, which
 * swaps a building skin for the matching skinned building info taken from the player's zoo.
 */
package com.cm.gfarm.ui.components.blackFriday.shop;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ShopObjView;
import com.cm.gfarm.ui.components.common.SpeciesRarityAdapter;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.LangHelper;

public class ArticleObjAdapter extends ModelAwareGdxView<ObjInfo> {

    public Label beautyPointsAmount;
    public Group profitTimeGroup;
    public Label profitTimeLabel;
    @Autowired
    public SpeciesRarityAdapter rarity;

    @Autowired
    public SpeciesRarityView rarityView;

    public Label name;

    @Autowired
    @Bind(".objInfo")
    public ShopObjView objView;
    public Group beautyPointsGroup;

    public Group buildingProfitGroup;
    public Label buildingProfitLabel;

    @Autowired
    public ZooViewApi zooViewApi;




    /**
     * Non-skin objects pass through unchanged. A BUILDING_SKIN model is replaced by the skinned
     * building info that the zoo's buildingSkins gets or creates, so the object view shows a
     * building rather than the bare skin.
     */
    public ObjInfo getObjInfo() {
        ObjInfo objInfo = model;
        if (objInfo.getObjType() == ObjType.BUILDING_SKIN) {
            objInfo = zooViewApi.playerApi.player.getZoo().buildingSkins
                    .getOrCreateSkinnedBuildingInfo((BuildingSkinInfo) objInfo);
        }
        return objInfo;
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    protected void onUpdate(ObjInfo objInfo) {
        super.onUpdate(objInfo);
        // With no model, the labels keep their previous values.
        if (objInfo == null) {
            return;
        }
        ActorHelper.setText(name, objInfo.getName());

        // The null checks below treat the cast's result as null when the object is not a building,
        // so every building stat falls back to 0.
        BuildingInfo b = LangHelper.cast(BuildingInfo.class, objInfo);

        int beautyPoints = (b == null ? 0 : b.beautyPoints);
        // A group is shown only for a positive value. For a non-building all three groups hide,
        // although their labels are still set, for example to "0".
        ActorHelper.setVisible(beautyPointsGroup, beautyPoints > 0);
        ActorHelper.setText(beautyPointsAmount, String.valueOf(beautyPoints));

        int profit = (b == null ? 0 : b.profitLimit);
        ActorHelper.setVisible(buildingProfitGroup, profit > 0);
        ActorHelper.setText(buildingProfitLabel, String.valueOf(profit));

        // The production time is formatted by the view API's rounded time format rather than shown
        // as a raw number.
        float profitTime = (b == null ? 0 : (float) b.profitProductionTime);
        ActorHelper.setVisible(profitTimeGroup, profitTime > 0);
        ActorHelper.setText(profitTimeLabel, zooViewApi.getTimeRounded(profitTime));

        // For non-species objects the cast is handled as null, so both rarity views get a null
        // model. update() is then called so the rarity adapter redraws at once.
        SpeciesInfo sp = LangHelper.cast(SpeciesInfo.class, objInfo);
        rarityView.bindSafe(sp);
        rarity.bindSafe(sp);
        rarity.update();

    }

}
