/*
 * Shows one cat offered for purchase in the cats event: the cat's visitor view, either a price or
 * an owned label, and a floating bob animation. The label and the price group are bound to the
 * same unlocked flag, one directly and one inverted, so only one of them shows at a time. Clicking
 * the slot buys the cat only when it is still locked and the price check passes.
 */
package com.cm.gfarm.ui.components.events.catsCash;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.cats.CatsEventInfo;
import com.cm.gfarm.api.zoo.model.events.cats.tasks.CatPurchaseItem;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;

@Layout
public class CatsCashSlotView extends ModelAwareGdxView<CatPurchaseItem> {

    @Click
    @GdxButton
    public Button articleButton;

    @Autowired
    public ObjView catView;

    @GdxLabel
    @Bind(value = "unlocked", bindVisible = true)
    public Label haveCatText;

    @Info
    public CatsEventInfo eventInfo;

    @Autowired
    public ZooControllerManager controller;

    @Bind(value = "unlocked", inverse = true, bindVisible = true)
    public Group priceGroup = new Group();

    @Autowired
    @Bind("catPurchasePrice")
    public PriceAdapter price;

    public Group flyingGroup = new Group();

    @Override
    protected void onBind(CatPurchaseItem model) {
        super.onBind(model);

        catView.bind(model.getCatVisitorInfo());
        // If a slot is rebound, clearing the old actions and offset stops another forever loop
        // from stacking on top. Delays are indexed by orderNum - 1, so orderNum 1 reads
        // catsPurchaseItemsDelay[0]. After that delay the group swings to y =
        // catsPurchaseItemsMove and back to 0, each leg taking catsPurchaseItemsTime with pow3
        // easing.
        flyingGroup.clearActions();
        flyingGroup.setY(0);
        flyingGroup.addAction(Actions.sequence(Actions.delay(eventInfo.catsPurchaseItemsDelay[model.orderNum - 1]), Actions.forever(Actions.sequence(Actions.moveTo(0, eventInfo.catsPurchaseItemsMove, eventInfo.catsPurchaseItemsTime, Interpolation.pow3), Actions.moveTo(0, 0, eventInfo.catsPurchaseItemsTime, Interpolation.pow3)))));
    }

    @Override
    protected void onUnbind(CatPurchaseItem model) {
        catView.unbind();
        super.onUnbind(model);
    }

    public void articleButtonClick() {
        if (!model.unlocked.getBoolean() && controller.checkPrice(model.catPrice)) {
            model.purchaseCat();
        }
    }
}
