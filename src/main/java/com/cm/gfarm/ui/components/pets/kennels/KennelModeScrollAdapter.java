/*
 * Supplies tab views for kennel modes in a scrolling registry. Each mode type maps to its own tab
 * view class, which is created through the view API. The base adapter's creation is used as the
 * fallback.
 */
package com.cm.gfarm.ui.components.pets.kennels;

import com.cm.gfarm.api.zoo.model.pets.kennels.KennelMode;
import com.cm.gfarm.ui.components.pets.kennels.tabs.KennelEvolutionTabView;
import com.cm.gfarm.ui.components.pets.kennels.tabs.KennelIncubationTabView;
import com.cm.gfarm.ui.components.pets.kennels.tabs.KennelInfoTabView;
import com.cm.gfarm.ui.components.pets.kennels.tabs.KennelMoodTabView;
import com.cm.gfarm.ui.components.pets.kennels.tabs.KennelSkinsTabView;

import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;

public class KennelModeScrollAdapter extends RegistryScrollAdapter<KennelMode, KennelTabView> {

    @Override
    public KennelTabView createView(KennelMode model) {
        // A null mode, or a mode type the switch does not list, leaves clazz null and falls
        // through to the base createView.
        if (model != null) {
            Class clazz = null;
            switch (model.modeType) {
                case EVOLUTION:
                    clazz = KennelEvolutionTabView.class;
                    break;
                case INCUBATION:
                    clazz = KennelIncubationTabView.class;
                    break;
                case INFO:
                    clazz = KennelInfoTabView.class;
                    break;
                case MOODS:
                    clazz = KennelMoodTabView.class;
                    break;
                case SKINS:
                    clazz = KennelSkinsTabView.class;
                    break;
            }
            if (clazz != null) {
                return (KennelTabView) viewApi.createView(clazz);
            }
        }
        return super.createView(model);
    }

    @Override
    public void init() {
        // Set before super.init(), so the base initialization already sees KennelTabView as the
        // view type.
        this.viewType = KennelTabView.class;
        super.init();
    }

}
