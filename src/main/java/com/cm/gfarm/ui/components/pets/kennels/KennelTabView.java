/*
 * Tab header for a kennel mode: the title is the localized message for the mode type, set on bind
 * and cleared before unbind.
 */
package com.cm.gfarm.ui.components.pets.kennels;

import com.cm.gfarm.api.zoo.model.pets.kennels.KennelMode;
import com.cm.gfarm.ui.components.common.ResizableTabView;

public class KennelTabView extends ResizableTabView<KennelMode> {

    @Override
    public void onBind(KennelMode model) {
        super.onBind(model);
        tabTitleName.setText(localApi.getMessage(model.modeType));
    }
    @Override
    public void onUnbind(KennelMode model) {
        tabTitleName.setText("");
        super.onUnbind(model);
    }

}
