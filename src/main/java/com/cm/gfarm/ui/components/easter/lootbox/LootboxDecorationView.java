/*
 * Detail dialog for a decoration reward, showing the object's picture and name, its beauty points
 * and, for buildings, the profit limit and production time. onBind resolves which ObjInfo to
 * display from the reward's building info, then its species info, and, failing both, a building
 * skin. The beauty and profit groups stay hidden unless a positive value fills them. onUnbind
 * resets the groups and the title and unbinds both object views.
 */
package com.cm.gfarm.ui.components.easter.lootbox;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.SkinnedBuildingInfo;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.lootbox.LootboxReward;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;

@Layout
public class LootboxDecorationView extends ClosableView<LootboxReward> {

    @GdxLabel
    public Label beautyText;

    @Autowired
    public ObjView objView;

    @GdxLabel
    public Label profitText;

    @GdxLabel
    public Label profitTimeText;

    @Autowired
    public ObjView speciesViewForSkinnedHabitat;

    @GdxLabel
    public Label title;

    public final Group stars = new Group();

    public final Group profitGroup = new Group();
    public final Group beautyGroup = new Group();

    @Override
    public void init() {
        super.init();

        // The shining stars are set up once on the reusable group rather than on each bind.
        zooViewApi.initShiningStars(stars);
    }

    @Override
    public void onBind(LootboxReward model) {
        super.onBind(model);

        // Both groups are hidden first, so values from a previously bound reward do not show when
        // this one lacks them.
        profitGroup.setVisible(false);
        beautyGroup.setVisible(false);

        // Beauty stays 0 for species rewards, which keeps the beauty group hidden unless a skin
        // supplies points.
        ObjInfo objInfo = null;
        int beauty = 0;
        if (model.buildingInfo != null) {
            beauty = model.buildingInfo.beautyPoints;
            objInfo = model.buildingInfo;
        } else {
            objInfo = model.speciesInfo;
        }

        // A skin reward has neither building nor species info, so its skinned building info stands
        // in. The habitat's species is shown in the second object view when it resolves.
        if (objInfo == null && model.buildingSkin != null) {
            SkinnedBuildingInfo buildingInfo = model.lootbox.lootboxes.zoo.buildingSkins.getOrCreateSkinnedBuildingInfo(model.buildingSkin);
            if (buildingInfo != null) {
                objInfo = buildingInfo;
                beauty = buildingInfo.beautyPoints;
            }
            SpeciesInfo speciesInfo = model.buildingSkin.resolveSpecies(model.lootbox.lootboxes.zoo);
            if (speciesInfo != null) {
                speciesViewForSkinnedHabitat.bind(speciesInfo);
            }
        }

        if (objInfo != null) {
            objView.bind(objInfo);
            title.setText(objInfo.getName());

            if (beauty > 0) {
                beautyGroup.setVisible(true);
                beautyText.setText(Integer.toString(beauty));
            }
            // For example, a profitLimit of 50 shows "50" with the rounded production time, while
            // a limit of 0 leaves the profit group hidden.
            if (objInfo.getObjType() == ObjType.BUILDING) {
                BuildingInfo buildingInfo = (BuildingInfo) objInfo;

                if (buildingInfo.profitLimit > 0) {
                    profitGroup.setVisible(true);
                    profitText.setText(Integer.toString(buildingInfo.profitLimit));
                    profitTimeText.setText(zooViewApi.getTimeRounded(buildingInfo.profitProductionTime));
                }
            }
        }
        // This runs after the objInfo name is set, so a skin reward is titled with the skin name
        // instead of the building name.
        if (model.buildingSkin != null) {
            String skinName = model.buildingSkin.getName();
            title.setText(skinName);
        }
    }

    @Override
    public void onUnbind(LootboxReward model) {
        super.onUnbind(model);

        profitGroup.setVisible(false);
        beautyGroup.setVisible(false);
        title.setText("");

        objView.unbindSafe();
        speciesViewForSkinnedHabitat.unbindSafe();
    }
}
