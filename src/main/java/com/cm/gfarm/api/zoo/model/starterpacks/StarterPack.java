/*
 * Starter pack offer holding its info, reward registries grouped by kind, a building skin, a
 * beauty value and the SingleOffer holder. SKU handling is delegated to the parent StarterPacks:
 * setSku looks up the discount and no-discount SKUs and passes both to parent.setSku, while
 * resetSku passes nulls. isSkuInitialized is true once offer holds a value, and reset returns
 * every field to its empty state.
 */
package com.cm.gfarm.api.zoo.model.starterpacks;

import com.cm.gfarm.api.zoo.model.abstractoffers.AbstractOffer;
import com.cm.gfarm.api.zoo.model.abstractoffers.SingleOffer;
import com.cm.gfarm.api.zoo.model.starterpacks.info.StarterPackInfo;

import lorvario.common.api.billing.model.SkuInfo;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.value.MBooleanHolder;

public class StarterPack extends AbstractEntity implements AbstractOffer {

	public StarterPackInfo info;

	public transient StarterPacks parent;

	public final Registry<RewardResource> resources = LangHelper.registry();
	public final Registry<RewardResource> buildings = LangHelper.registry();
	public final Registry<RewardResource> species = LangHelper.registry();

	public RewardResource buildingSkin;

	public int beauty;

	public Holder<SingleOffer> offer = LangHelper.holder();
	public Holder<RewardResource> selectedReward = LangHelper.holder();

	public final MBooleanHolder loaded = new MBooleanHolder();
	
	@Override
	public String getId() {
		return info.id;
	}

	@Override
	public String[] getSkuIds() {
		// Info must not be void; the discount SKU id always comes first, then the no-discount one.
		assert !info.isVoid();
		return new String[] { info.discountSku, info.noDiscountSku };
	}

	@Override
	public boolean isSkuInitialized() {
		return offer.isNotNull();
	}

	@Override
	public void reset() {
		super.reset();
		// parent is transient, so it is excluded from Java serialization and must be set again
		// after reuse.
		parent = null;
		info = null;
		resources.clear();
		buildings.clear(); 
		species.clear(); 
		buildingSkin = null;
		beauty = 0;
		offer.setNull();
		loaded.reset();
		selectedReward.setNull();
	}

	@Override
	public void resetSku() {
		// Requires parent to be set; both SKUs are passed as null.
		parent.setSku(this, null, null);
	}

	public void selectReward(RewardResource resource) {
		selectedReward.set(resource);
	}

	@Override
	public void setSku(RegistryMap<SkuInfo, String> skuInfo) {
		assert skuInfo != null;
		// Each SKU is looked up by the id stored in info, and both are handed to the parent in
		// discount, no-discount order.
		parent.setSku(this, skuInfo.get(info.discountSku), skuInfo.get(info.noDiscountSku));
	}
	
}
