package com.cm.gfarm.api.zoo.model.onetimeoffer;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.zoo.model.islands.energy.BoosterInfo;

import lorvario.common.api.billing.PurchaseHandler;
import lorvario.common.api.billing.Sku;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;

/**
 * One offer of the info: what it gives (resources, decoration, boosters), its sku, and whether it
 * is sold.
 */
public class OneTimeOffer implements IdAware<String>, PurchaseHandler {

	public OneTimeOfferInfo info;

	@Autowired
	public Sku sku;

	public final Resources resources = new Resources();

	public BuildingInfo decoration;

	public BoosterInfo boosterInfo;

	public final MBooleanHolder sold = LangHelper.booleanHolder();

	public transient OneTimeOffers offers;

	@Override
	public String getId() {
		return info.id;
	}

	/**
	 * Index among the offers of the same zoo type.
	 */
	public int getOrdinal() {
		return offers.getOffers(info.type).indexOf(this);
	}

	public boolean containsBooster() {
		return boosterInfo != null && info.energyBoosterCount > 0;
	}

	/**
	 * A wide offer shows both a booster and magic dust.
	 */
	public boolean isWide() {
		return containsBooster() && info.magicDust != null && info.magicDust.get() > 0;
	}

	/**
	 * Energy of all the boosters of the offer.
	 */
	public int getEnergyAmount() {
		return boosterInfo.amount * info.energyBoosterCount;
	}

	public void purchase() {
		sku.purchase();
	}

	@Override
	public void onPurchase() {
		if (sku.isPurchaseSuccess()) {
			offers.consume(this);
		}
	}
}
