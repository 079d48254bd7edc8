/*
 * Shows one valentine reward: its object through binding and, only for resource rewards, the
 * resource amount as text.
 */
package com.cm.gfarm.ui.components.valentines;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.valentine.ValentineReward;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class ValentinesRewardView extends ModelAwareGdxView<ValentineReward> {

    public Label amount;

    @Bind(value = "objInfo")
    @Autowired
    public ObjView obj;

    @Override
    protected void onBind(ValentineReward model) {
        super.onBind(model);
        // A resource reward of amount 50 shows the label "50"; any other reward hides the label
        // and clears it, so no text stays from an earlier bind.
        boolean res = model.isResourceType();
        amount.setVisible(res);
        amount.setText(res ? String.valueOf(model.resource.amount.get()) : "");
    }
}
