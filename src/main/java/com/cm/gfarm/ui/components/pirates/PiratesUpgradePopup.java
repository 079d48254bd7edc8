/*
 * Upgrade popup for the pirate ship's Building: an UpgradeSelection wraps the building's upgrade,
 * two selection adapters follow it, and two effect adapters show its first effect. onBind binds
 * the selection before the adapters and the base, then listens for added effects to rerun
 * onUpdate. onUpdate shows one of three groups: max ship level, max building level, or the
 * upgradable state.
 */
package com.cm.gfarm.ui.components.pirates;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.zoo.model.buildings.UpgradeEffect;
import com.cm.gfarm.api.zoo.model.buildings.UpgradeSelection;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEvent;
import com.cm.gfarm.ui.components.buildings.adapters.PirateShipUpgradeSelectionAdapter;
import com.cm.gfarm.ui.components.buildings.adapters.UpgradeEffectAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;

@Layout
public class PiratesUpgradePopup extends ModelAwareGdxView<Building> {

    @Autowired
    public UpgradeSelection             us;

    @Autowired
    public PirateShipUpgradeSelectionAdapter ua;

    @Autowired
    public PirateShipUpgradeSelectionAdapter ua2;

    @Autowired
    public UpgradeEffectAdapter         ue;

    @Autowired
    public UpgradeEffectAdapter         ue2;

    public final Group                  nonMaxLevelGroup = new Group();
    public Group                        maxShipLevelGroup = new Group();
    public final Group                  maxLevelGroup    = new Group();


    /**
     * Only additions are handled, so removing an effect does not trigger an update.
     */
    private RegistryListener<UpgradeEffect> userSelectionListener = new RegistryListener.Adapter<UpgradeEffect>() {
        @Override
        public void afterAdd(RegistryView<UpgradeEffect> view, UpgradeEffect object, int index) {
            update();
        }

    };

    @Override
    protected void onBind(Building building) {
        // The selection is bound first so both adapters bind to a populated selection, and the
        // base onBind comes after them.
        us.bind(building.getUpgrade());
        ua.bind(us);
        ua2.bind(us);
        super.onBind(building);
        us.effects.addListener(userSelectionListener);
    }

    @Override
    protected void onUnbind(Building building) {
        // Teardown runs in reverse: listener, effect adapters, selection adapters, then the
        // selection itself.
        us.effects.removeListener(userSelectionListener);
        ue.unbindSafe();
        ue2.unbindSafe();
        ua.unbind();
        ua2.unbind();
        us.unbind();
        super.onUnbind(building);
    }

    @Override
    protected void onUpdate(Building building) {
        super.onUpdate(building);
        // All groups are hidden first, so a null building leaves none visible.
        maxLevelGroup.setVisible(false);
        nonMaxLevelGroup.setVisible(false);
        maxShipLevelGroup.setVisible(false);

        if (building == null)
            return;

        boolean maxShipLevel = building != null && PirateEvent.isMaxPirateShipLevel(building);
        maxShipLevelGroup.setVisible(maxShipLevel);
        // ue2 always shows the first effect, which requires the effects list to be non-empty.
        ue2.bind(us.effects.get(0));
        // ue is released here and rebound below only when the building is not at max level.
        ue.unbindSafe();

        if (maxShipLevel)
            return;

        // Counts as max only at the top level and not mid-upgrade, so during the final upgrade the
        // non-max group still shows.
        boolean isMax = building.getUpgrade().isMaxLevel() && !building.isUpgrading();

        maxLevelGroup.setVisible(isMax);
        nonMaxLevelGroup.setVisible(!isMax);

        if (!isMax) {
            ue.bind(us.effects.get(0));
        }
    }
}
