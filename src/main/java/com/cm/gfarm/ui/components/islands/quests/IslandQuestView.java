/*
 * Dialog content for the selected quest of an IslandQuests model. It shows the quest name, the
 * sub-quests in one column, the building the quest refers to or a per-quest icon, the first
 * reward, and a claimed tick. onBind fills what the bindings do not, and onUnbind unbinds both
 * object views before the base class. Dialog show and hide are forwarded to the model, with the
 * hide call deferred. The find button calls the model and then closes the dialog.
 */
package com.cm.gfarm.ui.components.islands.quests;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.building.model.BuildingUpgrades;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuilding;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuest;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuestInfo;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuestReward;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuests;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.TickActor;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.context.annotations.BindVisible;
import lorvario.util.lang.StringHelper;

@Layout
public class IslandQuestView extends ClosableView<IslandQuests> {

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    public ObjView objView;


    @GdxLabel
    @Bind("selectedQuest.info.name")
    public Label mainQuestTask;

    @Autowired
    public ObjView building;


    @Autowired
    public TickActor fulfillTick;


    @Click
    @GdxButton
    @BindVisible(@Bind(value = "selectedQuest.fulfilled", inverse = true))
    public Button findButton;

    @Autowired
    @Bind("selectedSubQuests")
    public RegistryScrollAdapter<IslandQuest, IslandQuestItemView> quests;

    public Image rewardIcon = new Image();
    public Group questIcons = new Group();

    @Override
    public void init() {
        super.init();
        quests.columns = 1;
    }

    @Override
    protected void onBind(IslandQuests model) {
        super.onBind(model);

        IslandQuest quest = model.selectedQuest;

        findButton.setVisible(!quest.isFulfilled());

        boolean hasBuilding = quest.info.buildingId != null;
        building.setVisible(hasBuilding);

        // A child icon is shown only when the quest has no building and the child's actor name
        // equals the quest info id; every other child is hidden.
        for (Actor actor : questIcons.getChildren()) {
            actor.setVisible(!hasBuilding && StringHelper.equals(actor.getName(), quest.info.getId()));
        }

        if (hasBuilding) {
            //try to get island building
            IslandBuilding islandBuilding = quest.findIslandBuilding();
            // With no island building found, the quest's building id must equal the event's bridge
            // building id, and that building is shown at its highest upgrade level.
            if (islandBuilding == null) {
                String islandBuildingId = quest.info.buildingId;
                if (islandBuildingId != null) {
                    String buildingId = model.islandEventInfo.bridgeBuildingId;
                    validate(buildingId.equals(islandBuildingId));

                    BuildingInfo buildingInfo = model.zoo.buildingApi.getBuildingInfo(buildingId);
                    BuildingUpgrades upgrades = model.zoo.buildingApi.getUpgrades(buildingInfo);
                    building.buildingLevel = upgrades.getMaxLevel();
                    building.bind(buildingInfo);
                }
            } else {
                // In both branches the level is assigned before bind, so it is already set when
                // the object view binds.
                building.buildingLevel = islandBuilding.upgrade.level.getInt();
                building.bind(islandBuilding.info);
            }
        }

        //reward
        IslandQuestReward reward = quest.rewards.get(0);
        // Only the first reward is shown, so rewards must hold at least one entry. Decor wins over
        // a skinned building; either one goes to objView, and any other reward becomes an icon
        // from the zoo view API.
        boolean isDecor = reward.decorInfo != null;
        boolean isSkinnedBuilding = reward.skinnedBuildingInfo != null;

        objView.setVisible(isDecor || isSkinnedBuilding);
        // This reads back the visibility set just above, so exactly one of objView and rewardIcon
        // is visible.
        rewardIcon.setVisible(!objView.isVisible());

        if (isDecor) {
            objView.bind(reward.decorInfo);
        } else if (isSkinnedBuilding) {
            objView.bind(reward.skinnedBuildingInfo);
        } else {
            zooViewApi.setRewardDrawable(reward, rewardIcon);
        }

        // This sets the tick from the claimed flag at bind time; later changes arrive through
        // onClaimedChange.
        fulfillTick.show(model.selectedQuest.claimed.getBoolean(), false);
    }

    @Override
    protected void onUnbind(IslandQuests model) {
        building.unbind();
        objView.unbind();
        super.onUnbind(model);
    }

    public void findButtonClick() {
        model.findClick();
        hideParentDialog();
    }

    @Override
    public void onParentDialogStateChange(
        DialogView<IslandQuests, ?> parentView,
        DialogState state) {
        super.onParentDialogStateChange(parentView, state);

        switch (state) {
            case SHOWN:
                model.onShown();
                break;

            case HIDDEN:
                IslandQuests m = model;
                // onHidden is posted to run later instead of being called here. The model is
                // captured in a local so the runnable acts on the model that was bound when the
                // dialog hid, even if the field changes first.
                GdxHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        m.onHidden();
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Because invokeOnBind is false, this runs only when the selected quest's claimed flag changes
     * after binding.
     */
    @BindMethodHolder(
        invokeOnBind = false,
        value =
            @Bind("selectedQuest.claimed")
    )
    public void onClaimedChange() {
        fulfillTick.show(true);
    }
}
