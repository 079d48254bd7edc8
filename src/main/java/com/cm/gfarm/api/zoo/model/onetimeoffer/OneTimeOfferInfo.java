package com.cm.gfarm.api.zoo.model.onetimeoffer;

import com.cm.gfarm.api.zoo.model.ZooType;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

/**
 * A pack sold once for real money in the zoo of the given type.
 */
public class OneTimeOfferInfo extends AbstractIdEntity {

	public ZooType type;

	public SecuredInt money;

	public SecuredInt tokens;

	public SecuredInt rubies;

	public SecuredInt pearls;

	public SecuredInt magicDust;

	public String magicDustImage;

	/** id of the building put into the warehouse, or null */
	public String decoration;

	public int discountPercent;

	public String skuId;

	/** id of the booster info, or null */
	public String energyBooster;

	public int energyBoosterCount;

	public String getName() {
		return getIdAwareMessage("name");
	}
}
