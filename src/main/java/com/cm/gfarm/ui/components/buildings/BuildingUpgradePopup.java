/*
 * Base for a building's upgrade popups. It binds an upgrade selection to the building's upgrade
 * and picks which groups to show from the upgrade level, zoo status and mall requirement. The
 * selection feeds the selection adapter, the first upgrade effect feeds the effect adapter, and
 * the required status feeds the status adapter. Label texts are looked up first under this base
 * class and then under the concrete subclass.
 */
package com.cm.gfarm.ui.components.buildings;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.zoo.model.buildings.UpgradeEffect;
import com.cm.gfarm.api.zoo.model.buildings.UpgradeSelection;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.malls.MallRequirement;
import com.cm.gfarm.api.zoo.model.status.StatusInfo;
import com.cm.gfarm.ui.components.buildings.adapters.StatusRequiredAdapter;
import com.cm.gfarm.ui.components.buildings.adapters.UpgradeEffectAdapter;
import com.cm.gfarm.ui.components.buildings.adapters.UpgradeSelectionAdapter;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.gdxlayout.LabelMessageFactory;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public abstract class BuildingUpgradePopup extends ModelAwareGdxView<Building> implements LabelMessageFactory {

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

    @Autowired
    @Bind("mallRequirement")
    public MallRequirementView mallView;

    public final Group statusRequiredGroup = new Group();

    public final Group upgradeAvailableGroup = new Group();
    
    public final Group nonMaxLevelGroup = new Group();

    public final Group maxLevelGroup = new Group(); 

    /**
     * Binds us to this building's upgrade and then ua to us, before the base binding; onUpdate
     * reads us, so us must already describe this building.
     */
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

        // Each call first resets every group to the below-max default and drops the previous
        // status binding, so nothing from an earlier state stays visible.
        statusRequiredGroup.setVisible(false);
        upgradeAvailableGroup.setVisible(false);
        nonMaxLevelGroup.setVisible(true);
        mallView.setVisible(false);
        maxLevelGroup.setVisible(false);
        statusRequired.unbindSafe();
        
        if (model != null) {
            ue.unbindSafe();
            // A building that is still upgrading counts as below max. At max, a mall requirement
            // shows mallView and hides maxLevelGroup; without one, maxLevelGroup shows instead.
            boolean maxLevel = model.getUpgrade().isMaxLevel() && !model.isUpgrading();
            MallRequirement mallRequirement = model.getMallRequirement();
            mallView.setVisible(maxLevel && mallRequirement != null);
            boolean mall = model.info.type == BuildingType.MALL;
            maxLevelGroup.setVisible(maxLevel && model.getMallRequirement() == null);
            if (maxLevel) {
                nonMaxLevelGroup.setVisible(false);
            } else {
                // A MALL never takes this branch, so below max it always shows the status-required
                // group. Here us.effects must hold at least one effect.
                if (us.zooStatusEnough.getBoolean() && !mall) {
                    upgradeAvailableGroup.setVisible(true);
                    UpgradeEffect effect = us.effects.get(0);
                    ue.bind(effect);
                } else {
                    statusRequiredGroup.setVisible(true);

                    StatusInfo requiredStatus = us.getRequiredStatus();
                    // The status adapter is given the zoo before the required status is bound.
                    statusRequired.zoo = model.getUpgrade().getBuildings().getZoo();
                    statusRequired.bind(requiredStatus);
                }
            }
        }
    }

    @Override
    public String getMessage(String key) {
        CharSequence componentKey = getComponentKey(BuildingUpgradePopup.class, game);
        String message = localApi.getMessage(componentKey, key);
        if (message == null) {
            componentKey = getComponentKey(getClass(), game);
            message = localApi.getMessage(componentKey, key);
        }
        return message;
    }

}
