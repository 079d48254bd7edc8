/*
 * Purchase dialog content for a Black Friday article. It reuses the festive purchase layout and
 * binds the article's object view, price and name. Each bind hides the decoration text and the
 * beauty widgets, which this purchase does not use. The buy button buys the article and then
 * closes the enclosing dialog.
 */
package com.cm.gfarm.ui.components.blackFriday.shop;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridayArticle;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.events.festive.FestivePurchaseView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout(type = FestivePurchaseView.class)
public class BlackFridayPurchaseView extends ModelAwareGdxView<BlackFridayArticle> {

    @Autowired
    @Bind("objInfo")
    public ObjView objView;

    @Autowired
    @Bind("price")
    public PriceAdapter price;

    @GdxButton
    @Click
    public Button buyButton;

    @Bind("objInfo.name")
    @GdxLabel
    public Label title;

    @GdxLabel
    public Label decorationText;

    public Actor beautyIcon;

    @GdxLabel
    public Label beauty;

    @Override
    protected void onBind(BlackFridayArticle model) {
        super.onBind(model);
        // These are hidden after the base bind on every bind, so a reused view never shows them
        // for an article.
        decorationText.setVisible(false);
        beautyIcon.setVisible(false);
        beauty.setVisible(false);
    }

    /**
     * Handles a press of buyButton. The purchase is made before the dialog is hidden, so the
     * purchase runs while the view is still bound.
     */
    public void buyButtonClick() {
        model.onPurchase();
        hideParentDialog();
    }

}
