/*
 * Closable dialog showing a building's upgrade state. It shows a box-office or warehouse icon and
 * then one of three things: the max-level text, the next upgrade effect, or the zoo status still
 * required. It binds an upgrade selection to the building's upgrade and drives its adapters from
 * that selection in onUpdate. The OK button only closes the dialog.
 */
package com.cm.gfarm.ui.components.buildings;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.zoo.model.buildings.UpgradeEffect;
import com.cm.gfarm.api.zoo.model.buildings.UpgradeSelection;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.status.StatusInfo;
import com.cm.gfarm.ui.components.buildings.adapters.StatusRequiredAdapter;
import com.cm.gfarm.ui.components.buildings.adapters.UpgradeEffectAdapter;
import com.cm.gfarm.ui.components.buildings.adapters.UpgradeSelectionAdapter;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class BuildingUpgradeView extends ClosableView<Building> {

    @GdxLabel
    @Bind("info.name")
    public Label title;
    
    @Autowired
    public UpgradeSelectionAdapter ua;

    @Autowired
    public UpgradeEffectAdapter ue;

    @Autowired
    public StatusRequiredAdapter statusRequired;

    @Autowired
    public UpgradeSelection us;

    @GdxLabel
    public Label upgradeRequiredTitle;
    
    public Actor topIconWarehouse;
    
    public Actor topIconBoxOffice;

    @GdxLabel
    public Label maxLevelText;

    @Click
    @GdxButton(dialogDefault=true)
    public Button okButton;

    public final Group statusRequiredGroup = new Group();

    public final Group upgradeAvailableGroup = new Group();
    
    public final Group nonMaxLevelGroup = new Group();

    @Override
    protected void onBind(Building model) {
        us.bind(model.getUpgrade());
        ua.bind(us);
        super.onBind(model);
    }

    @Override
    protected void onUnbind(Building model) {
        ue.unbindSafe();
        ua.unbind();
        us.unbind();
        super.onUnbind(model);
    }

    @Override
    protected void onUpdate(Building model) {
        super.onUpdate(model);

        // All icons and groups are reset before each update, so a rebound view shows only the
        // current building's state.
        topIconBoxOffice.setVisible(false);
        topIconWarehouse.setVisible(false);
        statusRequiredGroup.setVisible(false);
        upgradeAvailableGroup.setVisible(false);
        nonMaxLevelGroup.setVisible(true);
        maxLevelText.setVisible(false);
        statusRequired.unbindSafe();
        
        if (model != null) {
            // Any type other than BOX_OFFICE gets the warehouse icon.
            if (model.info.type == BuildingType.BOX_OFFICE) {
                topIconBoxOffice.setVisible(true);
            } else {
                topIconWarehouse.setVisible(true);
            }
            ue.unbindSafe();
            // Max level is taken from the upgrade alone, without checking whether the building is
            // upgrading.
            if (model.getUpgrade().isMaxLevel()) {
                nonMaxLevelGroup.setVisible(false);
                maxLevelText.setVisible(true);
            } else {
                // With enough zoo status, the effect adapter is bound to the first effect, so
                // us.effects must not be empty. Otherwise the status adapter gets the zoo and then
                // the required status.
                if (us.zooStatusEnough.getBoolean()) {
                    upgradeAvailableGroup.setVisible(true);
                    UpgradeEffect effect = us.effects.get(0);
                    ue.bind(effect);
                } else {
                    statusRequiredGroup.setVisible(true);

                    StatusInfo requiredStatus = us.getRequiredStatus();
                    statusRequired.zoo = model.getUpgrade().getBuildings().getZoo();
                    statusRequired.bind(requiredStatus);
                }
            }
        }
    }

    public void okButtonClick() {
        hideParentDialog();
    }

}
