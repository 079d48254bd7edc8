/*
 * Configuration of an offline offer: store SKU ids, price strings, discount percent, timeout,
 * magic spot type, and the resource amounts it grants.
 */
package com.cm.gfarm.api.zoo.model.offlineoffer;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.zoo.model.cells.MagicSpotType;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class OfflineOfferInfo extends AbstractIdEntity {

    public String skuId;
    public String obstacleId;
    public SecuredInt rubies;
    public SecuredInt pearls;
    public SecuredInt money;
    public SecuredInt tokens;
    public int discountPercent;
    public String inApp;
    public String inAppDiscount;
    public String price;
    public String priceWithoutDiscount;
    public int timeout;
    public MagicSpotType magicSpotType;

    public Resources setTo(Resources reward) {
        // The target is cleared first, so any earlier contents are dropped before rubies, pearls,
        // money and tokens are added; the same object is returned.
        reward.clear();
        reward.add(ResourceType.RUBIES, rubies);
        reward.add(ResourceType.PEARL, pearls);
        reward.add(ResourceType.MONEY, money);
        reward.add(ResourceType.TOKEN, tokens);

        return reward;
    }

    public String getName() {
        // The name is not a field; it is looked up through getIdAwareMessage under the key "name".
        return getIdAwareMessage("name");
    }
}
