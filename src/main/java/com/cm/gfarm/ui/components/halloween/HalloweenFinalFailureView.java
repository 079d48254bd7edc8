/*
 * Dialog content for the failure outcome of the final reward. It shows the failure XP amount and
 * the pumpkin object from the Halloween model. The default claim button claims the final reward
 * and then closes the enclosing dialog.
 */
package com.cm.gfarm.ui.components.halloween;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.halloween.Halloween;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

/***
 * Final reward dialog
 */
@Layout
public class HalloweenFinalFailureView extends ClosableView<Halloween> {
    
    @Click
    @GdxButton(dialogDefault = true)
    public Button claimButton;

    @Bind(value = "halloweenInfo.finalRewardXpFailure")
    public Label amount;

    @Autowired
    @Bind("pumpkin.pumpkinInfo")
    public ObjView jack;

    /**
     * The claim is made before the dialog hides, so the reward is taken even though closing
     * unbinds this view.
     */
    public void claimButtonClick() {
        model.claimFinalReward();
        hideParentDialog();
    }
}
