/*
 * Sells the festive event pass. The buy button is enabled only while the pass SKU reports ready;
 * it starts the purchase and closes the dialog. The ask button opens the event help.
 * FestiveEventPassPromotionView extends this view with a list of rewards.
 */
package com.cm.gfarm.ui.components.events.festive;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.purchase.SkuAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindEnabled;

@Layout
public class FestiveEventPassBuyView extends ClosableView<FestiveEvent> {

    @GdxButton
    @Click
    public Button askButton;

    @GdxButton
    @BindEnabled(@Bind("passSku.ready"))
    @Click
    public Button buyButton;

    @Autowired
    public SpineActor npc;

    @Autowired
    @Bind("passSku")
    public SkuAdapter sku;

    public void buyButtonClick() {
        model.passSku.purchase();
        hideParentDialog();
    }

    public void askButtonClick() {
        model.showHelp();
    }

}
