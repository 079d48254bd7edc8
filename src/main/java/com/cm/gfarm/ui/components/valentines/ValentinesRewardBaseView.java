/*
 * Shared layout for valentine reward dialogs: title and message labels, the cupidpig object bound
 * from cupidpig.cupidpigInfo, a nested reward view and a claim button marked as the dialog
 * default. Both shown subclasses bind the reward view themselves and supply claimButtonClick.
 */
package com.cm.gfarm.ui.components.valentines;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.valentine.Valentine;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class ValentinesRewardBaseView extends ClosableView<Valentine> {

    @GdxLabel
    public Label title;

    @GdxLabel
    public Label rewardTitle;

    @GdxLabel
    public Label message;

    @Autowired
    @Bind(value = "cupidpig.cupidpigInfo")
    public ObjView pig;

    /**
     * Not bound here; each subclass binds it to its own reward in onBind and unbinds it in
     * onUnbind.
     */
    @Autowired
    public ValentinesRewardView reward;

    @GdxButton(dialogDefault = true)
    @Click
    public Button claimButton;
}
