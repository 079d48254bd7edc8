/*
 * Defines a pirate event reward that can be bought through a SKU and that is identified by its
 * object info id.
 */
package com.cm.gfarm.api.zoo.model.events.pirate;

import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.events.common.EventReward;

import lorvario.common.api.billing.PurchaseHandler;
import lorvario.common.api.billing.Sku;
import lorvario.util.lang.IdAware;

public class PirateEventReward extends EventReward implements PurchaseHandler, IdAware<String> {

	public int storeOrder;

	public Sku sku;

	@Override
	public void onPurchase() {
		// The reward applies only after a successful purchase. objInfo must be a BuildingSkinInfo,
		// which is then allocated as a building skin.
		if(sku.isPurchaseSuccess()){
			BuildingSkinInfo skinInfo = (BuildingSkinInfo) objInfo;
			events.zoo.buildingSkins.allocateBuildingSkin(skinInfo);
		}
	}

	@Override
	public String getId() {
		// Returns null when no objInfo is set.
		return objInfo == null ? null : objInfo.id;
	}

}
