/*
 * Shows one stage's pass reward object in the pass congratulations list. The object is mirrored
 * horizontally when the stage info's pass reward asks for a flip.
 */
package com.cm.gfarm.ui.components.events.festive;

import com.cm.gfarm.api.zoo.model.events.festive.stage.FestiveEventStage;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class FestiveEventCongratsRewardView extends ModelAwareGdxView<FestiveEventStage> {

    @Autowired
    @Bind("rewardPass.objInfo")
    public ObjView obj;

    @Override
    public void onBind(FestiveEventStage stage) {
        // The base class binds obj first, and then its flip is set from the stage info.
        super.onBind(stage);
        obj.hflip = stage.stageInfo.rewardPass.flip;
    }

}
