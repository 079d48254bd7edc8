/*
 * Adds a zoo status requirement to UpgradeSelectionAdapter. After the parent sets the button, an
 * enabled button is disabled when zooStatusEnough is false. The parent's registration of
 * zooStatusEnough triggers these re-checks.
 */
package com.cm.gfarm.ui.components.buildings.adapters;

import com.cm.gfarm.api.zoo.model.buildings.UpgradeSelection;

public class UpgradeSelectionAdapterWithStatusEnoughCheck extends UpgradeSelectionAdapter {

    @Override
    protected void onUpdate(UpgradeSelection model) {
        super.onUpdate(model);
        // Only an enabled button is re-checked, so this check never re-enables a button the parent
        // disabled for max level or an upgrade in progress.
        if (model != null && !upgradeButton.isDisabled()) {
            upgradeButton.setDisabled(!model.zooStatusEnough.getBoolean());
        }
    }
}
