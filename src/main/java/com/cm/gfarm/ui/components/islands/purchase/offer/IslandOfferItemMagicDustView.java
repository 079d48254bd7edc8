/*
 * Offer item that shows magic dust: the offer's dust image, the dust resource icon and the dust
 * amount. The count label is left empty.
 */
package com.cm.gfarm.ui.components.islands.purchase.offer;

import com.badlogic.gdx.scenes.scene2d.ui.LabelExStyle;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.onetimeoffer.OneTimeOffer;

public class IslandOfferItemMagicDustView extends IslandOfferItemView {

    static LabelExStyle RESOURCE_AMOUNT_STYLE;

    @Override
    public void init() {
        super.init();
        // Tints the background and cover with packed RGBA values.
        bg.getColor().set(0xffcf12ff);
        cover.getColor().set(0xffab00ff);

        // The static style is created on the first init and shared by every dust item afterwards.
        RESOURCE_AMOUNT_STYLE = createStyle(RESOURCE_AMOUNT_STYLE, resourceAmount, 0xea5300ff);
    }


    @Override
    protected void onBind(OneTimeOffer offer) {
        super.onBind(offer);
        count.setText("");
        icon.setDrawable(graphicsApi.getDrawable(offer.info.magicDustImage));
        resourceIcon.setDrawable(zooViewApi.getResourceDrawable(ResourceType.MAGIC_DUST));
        resourceAmount.setText("x" + offer.info.magicDust.get());
    }

}
