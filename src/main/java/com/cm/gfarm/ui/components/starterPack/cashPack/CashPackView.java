/*
 * Lays out the cash-pack card. Its rewards form a vertical, non-scrolling list of
 * CashPackResourceView rows, fed from pack.resources after the base bind. Unbind releases the rows
 * before the base unbind, reversing the bind order.
 */
package com.cm.gfarm.ui.components.starterPack.cashPack;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.zoo.model.starterpacks.RewardResource;
import com.cm.gfarm.api.zoo.model.starterpacks.StarterPack;
import com.cm.gfarm.ui.components.starterPack.AbstractStarterPackView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;

@Layout
public class CashPackView extends AbstractStarterPackView {

    @Autowired
    public RegistryScrollAdapter<RewardResource, CashPackResourceView> resources;



    @Override
    public void init() {
        // Assigned before super.init, so the adapter already has its row class during base
        // initialization.
        resources.viewType = CashPackResourceView.class;
        super.init();
        ((Group) getView()).setTransform(true);
        // Clipping and scrolling are off and the rows are stacked in a vertical box, so every
        // reward row is shown at once.
        resources.disableScissors = true;
        resources.disableScroll();
        resources.setVBox();
    }

    @Override
    public void onBind(StarterPack pack) {
        super.onBind(pack);
        resources.bind(pack.resources);
    }

    @Override
    public void onUnbind(StarterPack pack) {
        resources.unbindSafe();
        super.onUnbind(pack);
    }



}
