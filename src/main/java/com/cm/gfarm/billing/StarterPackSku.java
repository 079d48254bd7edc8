/*
 * Billing SKU backed by a starter pack; its id is the pack's discounted SKU.
 */
package com.cm.gfarm.billing;

import com.cm.gfarm.api.zoo.model.starterpacks.info.StarterPackInfo;

import lorvario.util.lang.AbstractIdEntity;

public class StarterPackSku extends ZooSku {
	
	public StarterPackInfo starterPackInfo;

	public StarterPackSku(StarterPackInfo starterPackInfo) {
		this.starterPackInfo = starterPackInfo;
	}

	@Override
	public String getId() {
		// The non-discount SKU is never used as the id here.
		return starterPackInfo.discountSku;
	}

	@Override
	public AbstractIdEntity getInfo() {
		return starterPackInfo;
	}

}
