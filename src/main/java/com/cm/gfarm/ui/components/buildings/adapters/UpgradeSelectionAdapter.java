/*
 * Presents an UpgradeSelection like the pirate ship panel, but it also registers zooStatusEnough
 * for updates and can show a maxLevelGroup at max level. onUpdate disables the button at max level
 * or while the building is upgrading. A click takes the first applicable path: an
 * upgradeAdapterCallback if one is set, then, if upgradableUnitSelection is set, the upgrade
 * dialog for the building. Otherwise the controller checks the price with an action that upgrades,
 * refreshes and hides the dialog holding the button. The register and unregister calls in onBind
 * and onUnbind cover the same two objects.
 */
package com.cm.gfarm.ui.components.buildings.adapters;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.zoo.model.buildings.UpgradableUnitSelection;
import com.cm.gfarm.api.zoo.model.buildings.UpgradeSelection;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.buildings.BuildingUpgradeView;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogManager;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

/**
 * Unlike the pirate ship variant, the button here is disabled only at max level and while upgrading.
 * Affordability is left to checkPrice on click.
 */
public class UpgradeSelectionAdapter extends ModelAwareGdxView<UpgradeSelection> {

    @GdxLabel
    @Bind(transform = ".upgradeLevelText", value = {"upgrade.level"})
    public Label upgradeLevel;

    @GdxLabel
    @Bind(transform = ".nextLevelText", value = {"upgrade.level"})
    public Label nextLevel;

    @GdxLabel
    @Bind(transform = ".timeLabelText", value = {"upgrade.upgradeTime"})
    public Label timeLabel;

    @Autowired
    @Bind("singlePrice")
    public PriceAdapter price;

    public Label prevAmount;

    public Label nextAmount;

    /**
     * When true, the button is also hidden at max level rather than only disabled.
     */
    public boolean hideButtonOnMaxLevel = false;

    @Autowired
    public ZooControllerManager controller;

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    public DialogManager dialogManager;

    public UpgradableUnitSelection upgradableUnitSelection;

    /**
     * If set, this callback takes precedence over every other click path.
     */
    public UpgradeAdapterCallback upgradeAdapterCallback;

    public Actor nextLevelArrow;

    public Actor maxLevelGroup;


    @Override
    public void onBind(UpgradeSelection model) {
        super.onBind(model);
        // onUpdate here does not read zooStatusEnough, but registering it lets
        // UpgradeSelectionAdapterWithStatusEnoughCheck re-evaluate the button when the status
        // changes.
        registerUpdate(model.zooStatusEnough);
        registerUpdate(model.effects);
    }

    @Override
    public void onUnbind(UpgradeSelection model) {
        // Unregisters in the reverse order of onBind.
        unregisterUpdate(model.effects);
        unregisterUpdate(model.zooStatusEnough);
        super.onUnbind(model);
    }

    @Override
    protected void onUpdate(UpgradeSelection model) {
        super.onUpdate(model);
        // Starts as true, so the view takes the max-level branch unless a model says otherwise.
        boolean maxLevel = true;
        if (model != null) {
            maxLevel = model.isMaxLevel();
            if (nextLevelArrow != null) {
                nextLevelArrow.setVisible(!maxLevel);
            }
        }
        // While a level is being built the selection shows that step (never max): no upgrade is offered.
        upgradeButton.setDisabled(maxLevel || model.getUpgrade().getBuilding().isUpgrading());
        if (hideButtonOnMaxLevel) {
            upgradeButton.setVisible(!maxLevel);
        }
        // maxLevelGroup is the counterpart of nextLevelArrow: it is shown exactly when maxLevel is
        // true.
        if (maxLevelGroup != null) {
            maxLevelGroup.setVisible(maxLevel);
        }
    }

    public CharSequence getUpgradeLevelText() {
        return zooViewApi.getLevelText(model);
    }

    public CharSequence getTimeLabelText() {
        // Returns empty text while the selection is not bound, because the time is read through
        // its upgrade.
        if (!model.isBound()) {
            return "";
        }
        float upgradeTime = model.getUpgrade().getUpgradeTime();
        return zooViewApi.getTimeRounded(upgradeTime);
    }

    public CharSequence getNextLevelText() {
        return zooViewApi.getNextLevelText(model);
    }

    @Deprecated
    public interface UpgradeAdapterCallback {
        void doUpgrade();
    }

    @Click
    @GdxButton
    public Button upgradeButton;

    public void upgradeButtonClick() {
        if (upgradeAdapterCallback != null) {
            upgradeAdapterCallback.doUpgrade();
        } else if (upgradableUnitSelection != null) {
            // This path ignores price and opens the upgrade dialog for the selection's building
            // instead.
            Building upgradableUnit = model.getModel().getBuilding();
            controller.dialogs.showUpgradeDialog(upgradableUnit);
        } else {
            Runnable upgrade = new Runnable() {
                @Override
                public void run() {
                    if (model != null) {
                        model.upgrade();
                        update();
                        // After a successful upgrade, the dialog that contains the button is
                        // hidden.
                        ActorHelper.hideParentDialog(upgradeButton);
                    } else {
                        onBadState("Can't upgrade, not bound");
                    }
                }
            };
            // When checkPrice returns false for a warehouse building, open BuildingUpgradeView
            // dialogs are removed; for other building types nothing further happens here.
            if (!controller.checkPrice(model.price, upgrade) && model.getModel().getBuilding().info.type == BuildingType.WAREHOUSE) {
                dialogManager.removeDialogsByViewType(true, true, true, BuildingUpgradeView.class);
            }
        }
    }
}
