/*
 * Describes one starter pack offer: the buildings, species and currencies it grants, its store
 * SKUs with and without discount, and the view style it is shown with.
 */
package com.cm.gfarm.api.zoo.model.starterpacks.info;

import com.cm.gfarm.api.zoo.model.abstractoffers.info.AbstractOfferInfo;

import lorvario.util.lang.StringHelper;
import lorvario.util.xpr.Xpr;

public class StarterPackInfo extends AbstractOfferInfo {

    public static final String KEY_TITLE = "title";

    public byte[] buildingCount;
    public String[] buildingId;
    public String buildingSkin;
    public String sceneView;
    public Xpr money;
    public Xpr pearls;
    public Xpr tokens;
    public String[] speciesId;
    public byte[] speciesCount;
    public String unitIdToDisplayAsCenterEffect;
    public String discountSku;
    public String noDiscountSku;
    public boolean disableWithServerOffers;
    public StarterPackViewType view;

    public String getTitle() {
        return getIdAwareMessage(KEY_TITLE);
    }

    @Override
    public boolean isVoid() {
        // The pack is void only when both SKUs are empty; one set SKU is enough to keep it usable.
        return StringHelper.isEmpty(discountSku) && StringHelper.isEmpty(noDiscountSku);
    }
}
