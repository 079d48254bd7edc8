/*
 * Shows one stage's pass reward object in the pass promotion list. It is flipped horizontally when
 * the stage's pass reward info asks for it.
 */
package com.cm.gfarm.ui.components.events.festive;

import com.cm.gfarm.api.zoo.model.events.festive.stage.FestiveEventStage;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class FestiveEventPassPremiumView extends ModelAwareGdxView<FestiveEventStage> {

    @Autowired
    @Bind("rewardPass.objInfo")
    public ObjView reward;

    @Override
    public void onBind(FestiveEventStage stage) {
        // The base class binds reward first, and then its flip is set.
        super.onBind(stage);
        reward.hflip = stage.stageInfo.rewardPass.flip;
    }
}
