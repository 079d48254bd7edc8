/*
 * Final reward dialog for the whole event: it binds the shared reward view to the event's final
 * reward, and claiming calls claimFinalReward before closing the parent dialog.
 */
package com.cm.gfarm.ui.components.valentines;

import com.cm.gfarm.api.zoo.model.valentine.Valentine;

import lorvario.common.api.layout.Layout;

@Layout
public class ValentinesFinalSuccessView extends ValentinesRewardBaseView {

    @Override
    protected void onBind(Valentine model) {
        super.onBind(model);
        reward.bind(model.reward);
    }

    @Override
    protected void onUnbind(Valentine model) {
        reward.unbind();
        super.onUnbind(model);
    }


    public void claimButtonClick() {
        model.claimFinalReward();
        hideParentDialog();
    }

}
