/*
 * Provides a pass purchase dialog that also shows the premium stage rewards from
 * stagesPassPromotion in a scroll list.
 */
package com.cm.gfarm.ui.components.events.festive;

import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;
import com.cm.gfarm.api.zoo.model.events.festive.stage.FestiveEventStage;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class FestiveEventPassPromotionView  extends FestiveEventPassBuyView{

    @Autowired
    @Bind("stagesPassPromotion")
    public RegistryScrollAdapter<FestiveEventStage, FestiveEventPassPremiumView> rewards;

    @Override
    protected void onBind(FestiveEvent event) {
        super.onBind(event);

        // One row, with vertical scrolling disabled and horizontal scrolling left on, so the
        // rewards scroll sideways in a single line.
        rewards.rows = 1;
        rewards.scroll.setScrollingDisabled(false, true);
    }
}
