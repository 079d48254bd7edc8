/*
 * Drives an upgrade panel for an UpgradeSelection: three labels follow the upgrade's level and
 * upgrade time through the get...Text transforms, and the injected price widget is bound to
 * singlePrice. Binding registers the selection's effects for updates, so a change there reruns
 * onUpdate, and unbinding removes that registration before the superclass unbinds. onUpdate
 * enables the upgrade button only when the selection is below max level and its price reports
 * enough. A click hands the price and an upgrade action to the controller's checkPrice, and that
 * action upgrades the bound model and then refreshes the view.
 */
package com.cm.gfarm.ui.components.buildings.adapters;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.buildings.UpgradableUnitSelection;
import com.cm.gfarm.api.zoo.model.buildings.UpgradeSelection;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.PriceAdapterWithBalance;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class PirateShipUpgradeSelectionAdapter extends ModelAwareGdxView<UpgradeSelection> {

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
    public PriceAdapterWithBalance price;

    public Label prevAmount;

    public Label nextAmount;

    /**
     * When true, onUpdate hides the upgrade button at max level as well as disabling it; when
     * false the button stays visible but disabled.
     */
    public boolean hideButtonOnMaxLevel = false;

    @Autowired
    public ZooControllerManager controller;

    @Autowired
    public ZooViewApi zooViewApi;

    public UpgradableUnitSelection upgradableUnitSelection;

    public Actor nextLevelArrow;


    @Override
    public void onBind(UpgradeSelection model) {
        super.onBind(model);
        registerUpdate(model.effects);
    }

    @Override
    public void onUnbind(UpgradeSelection model) {
        unregisterUpdate(model.effects);
        super.onUnbind(model);
    }    

    @Override
    protected void onUpdate(UpgradeSelection model) {
        super.onUpdate(model);
        boolean maxLevel;
        boolean enough;
        // With no model bound the view is treated as max level and unaffordable, so the button
        // ends up disabled.
        if (model != null) {
            maxLevel = model.isMaxLevel();
            enough = model.price.isEnough();
            if (nextLevelArrow != null) {
                nextLevelArrow.setVisible(!maxLevel);
            }
        } else {
            enough = false;
            maxLevel = true;
        }
        // Example: at level 3 of 5 with a price that is not enough, maxLevel is false and enough
        // is false, so the button is disabled; once the balance covers the price, the next update
        // enables it.
        upgradeButton.setDisabled(maxLevel || !enough);
        if (hideButtonOnMaxLevel) {
            upgradeButton.setVisible(!maxLevel);
        }
    }

    public CharSequence getUpgradeLevelText() {
        return zooViewApi.getLevelText(model);
    }

    public CharSequence getTimeLabelText() {
        float upgradeTime = model.getUpgrade().getUpgradeTime();
        return zooViewApi.getTimeRounded(upgradeTime);
    }


    public CharSequence getNextLevelText() {
        return zooViewApi.getNextLevelText(model);
    }

    @Click
    @GdxButton
    public Button upgradeButton;


    public void upgradeButtonClick() {
        // The action checks model again when it runs because checkPrice, not this method, decides
        // when to invoke it; the following update() refreshes the labels and button for the new
        // level.
        Runnable upgrade = new Runnable() {
            @Override
            public void run() {
                if (model != null) {
                    model.upgrade();
                    update();
                } else {
                    onBadState("Can't upgrade, not bound");
                }
            }
        };
        controller.checkPrice(model.price, upgrade);
    }
}
