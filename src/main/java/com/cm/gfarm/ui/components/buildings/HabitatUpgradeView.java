/*
 * Upgrade dialog for a selected habitat. It shows the building, the upgrade price, the zoo's
 * maximum energy and the energy bonus an upgrade adds. A listener keeps a label in step with the
 * zoo's magic dust amount. Upgrading and opening the dust purchase both close the dialog.
 */
package com.cm.gfarm.ui.components.buildings;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.buildings.HabitatSelection;
import com.cm.gfarm.ui.components.common.BuildingView;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.PriceAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MLong;

@Layout
public class HabitatUpgradeView extends ClosableView<HabitatSelection> {

    @Autowired
    @Bind("habitat.building")
    public BuildingView objView;

    @Autowired
    @Bind("habitat.habitats.upgradePrice")
    public PriceAdapter upgradePrice;

    @GdxLabel
    @Bind("zoo.energy.max")
    public Label energyCount;

    @GdxLabel
    public Label increaseCount;

    @GdxLabel
    public Label visualValue;

    @GdxButton
    @Click
    public Button upgradeButton;

    @GdxButton
    @Click
    public Button addButton;

    @Override
    public void onBind(HabitatSelection model) {
        super.onBind(model);
        // Registered on bind and removed in onUnbind, so the dust label follows the amount only
        // while a habitat is bound.
        model.getZoo().getResources().resources.get(ResourceType.MAGIC_DUST).amount.addListener(dustListener, true);
        // Fixed text for the bonus: a habitatUpgradeBonus of 5 gives "+5".
        increaseCount.setText("+" + model.getZoo().energy.energyInfo.habitatUpgradeBonus);
    }

    @Override
    public void onUnbind(HabitatSelection model) {
        model.getZoo().getResources().resources.get(ResourceType.MAGIC_DUST).amount.removeListener(dustListener);
        super.onUnbind(model);
    }

    /**
     * Writes the string form of each new dust amount into visualValue.
     */
    private final HolderListener<MLong> dustListener = new HolderListener.Adapter<MLong>() {

        @Override
        public void afterSet(HolderView<MLong> holder, MLong newValue, MLong oldValue) {
            visualValue.setText(newValue.toString());
        }

    };

    /**
     * Opens the purchase screen for magic dust through the controller, then closes this dialog.
     */
    public void addButtonClick() {
        controller.showPurchase(ResourceType.MAGIC_DUST, false);
        hideParentDialog();
    }

    /**
     * Upgrades the selected habitat, then closes the dialog.
     */
    public void upgradeButtonClick() {
        model.habitat.upgrade();
        hideParentDialog();
    }
}
