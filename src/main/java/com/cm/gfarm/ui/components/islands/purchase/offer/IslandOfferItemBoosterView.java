/*
 * Offer item that shows an energy booster: the booster count, the booster's icon, the energy icon
 * and the energy amount.
 */
package com.cm.gfarm.ui.components.islands.purchase.offer;

import com.badlogic.gdx.scenes.scene2d.ui.LabelExStyle;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.onetimeoffer.OneTimeOffer;

public class IslandOfferItemBoosterView extends IslandOfferItemView {

    static LabelExStyle RESOURCE_AMOUNT_STYLE;

    @Override
    public void init() {
        super.init();

        // Tints the background and cover with packed RGBA values.
        bg.getColor().set(0xddedfbff);
        cover.getColor().set(0x00aaffff);

        // The style is static and built only on the first init, so every booster item shares one
        // outlined amount style.
        RESOURCE_AMOUNT_STYLE = createStyle(RESOURCE_AMOUNT_STYLE, resourceAmount, 0x005cadff);
    }

    @Override
    protected void onBind(OneTimeOffer offer) {
        super.onBind(offer);
        count.setText("x" + offer.info.energyBoosterCount);
        icon.setDrawable(graphicsApi.getDrawable(offer.boosterInfo.id));
        resourceIcon.setDrawable(zooViewApi.getResourceDrawable(ResourceType.ENERGY));
        resourceAmount.setText("x" + offer.getEnergyAmount());
    }


}
