/*
 * Shows an offline offer as a closable popup. Binding sets the title, fills a vertical reward list
 * from the model's reward and puts the price on the buy button, and onUpdate refreshes that price
 * text. onBind registers the offer's two SKUs for updates, and onUnbind unregisters the same two
 * before the superclass unbind. Clicking buy asks the model to purchase, then closes the view.
 */
package com.cm.gfarm.ui.components.offers.universal;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.cm.gfarm.api.zoo.model.offlineoffer.OfflineOffer;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ZooScrollAdapter;
import com.cm.gfarm.ui.components.levelup.ResourceRewardView;
import com.cm.gfarm.ui.components.offers.common.OfferSticker2;
import com.cm.gfarm.ui.components.offers.common.rewards.ResourceRewardMiddle2View;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class UniversalOfflineOfferSceneView extends ClosableView<OfflineOffer> {

    @GdxButton
    @Click
    public ButtonEx buyButton;
    @GdxLabel
    public Label disconnectedText;
    @GdxLabel
    public Label title;
    @Autowired
    public Image loading;
    @Autowired
    public ZooScrollAdapter rewards;
    @Autowired
    @Bind
    public OfferSticker2 sticker;
    @GdxLabel(wrap = true)
    public LabelEx buyButtonText;

    /**
     * Purchase is called first, then the same close path as the close button runs.
     */
    public void buyButtonClick() {
        model.purchase();
        closeButtonClick();
    }

    @Override
    public void onUnbind(OfflineOffer model) {
        unregisterUpdate(model.discountSku);
        unregisterUpdate(model.noDiscountSku);
        super.onUnbind(model);
    }

    @Override
    protected void onUpdate(OfflineOffer model) {
        // Skips the refresh when no offer is bound.
        if (model != null) {
            buyButtonText.setText(model.getPriceText());
        }
    }

    @Override
    protected void onBind(OfflineOffer model) {
        super.onBind(model);
        registerUpdate(model.discountSku);
        registerUpdate(model.noDiscountSku);
        loading.setVisible(false);
        disconnectedText.setVisible(false);
        buyButtonText.fitScaleMin = 0.1f;
        // The title reuses the generic title message of UniversalPackSceneView rather than a key
        // of this component.
        String text = localApi.getComponentMessage("title_generic", UniversalPackSceneView.class);
        title.setText(text);
        // setupReward runs before model.reward is read below, both for the count check and for
        // filling the list.
        model.setupReward();
        rewards.clear();
        rewards.setVBox();
        // More than three positive resources use ResourceRewardView items, otherwise
        // ResourceRewardMiddle2View: four resources pick the former, three or fewer the latter.
        if (model.reward.getPositiveResourcesCount() > 3) {
            rewards.addResources(model.reward, ResourceRewardView.class);
        } else {
            rewards.addResources(model.reward, ResourceRewardMiddle2View.class);
        }

        buyButtonText.setText(model.getPriceText());
    }
}
