/*
 * Represents one purchasable resource SKU: its info, its base Sku, an optional discount whose Sku
 * replaces the base one, and the current granted amount. purchase checks the connection, then
 * defers to a custom purchaseHandler if one is set, and otherwise buys the discount Sku or the
 * base Sku. Billing results arrive in onPurchase, which forwards successes to Inapps to credit the
 * amount.
 */
package com.cm.gfarm.api.zoo.model.inapps;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.discounts.DiscountItem;
import com.cm.gfarm.api.zoo.model.islands.energy.BoosterInfo;
import com.cm.gfarm.billing.ResourceSkuInfo;

import lorvario.common.api.billing.PurchaseHandler;
import lorvario.common.api.billing.Sku;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.MIntHolder;

@Bean
public class ResourceSku extends AbstractEntity implements PurchaseHandler, IdAware<String> {
	
	public boolean free;
	public Inapps inapps;
	public ResourceSkuInfo info;
	public Callable.CP<ResourceSku> purchaseHandler;
	
	public final Holder<DiscountItem> discount = LangHelper.holder();
	
	@Autowired
	public Sku sku;
	
	public Price priceGold = new Price();
	
	/**
	 * holds current calculated amount of resources.
	 */
	public final transient MIntHolder amountHolder = new MIntHolder();

	public Sku getDiscountSku() {
		DiscountItem discountItem = discount.get();
		return discountItem == null ? null : discountItem.sku;
	}

	@Override
	public String getId() {
		return info.id;
	}
	
	public void purchase() {
		if(!inapps.checkConnection()) {
			return;
		}
		if(purchaseHandler != null) {
			purchaseHandler.call(this);
		} else {
			DiscountItem discountItem = discount.get();
			if(discountItem != null) {
				discountItem.sku.purchase();
			} else {
				sku.purchase();
			}
		}
	}
	
	/**
	 * Prefers the per-status table, indexed by the zoo status value, and falls back to the
	 * info.amount formula. With amountPerStatus {10, 20, 30}, status 1 gives 20. Status 5 gives 30
	 * when info.amount is null; otherwise it gives 0 and the formula is used. A table entry of 0
	 * also falls through to the formula.
	 */
	public int calculateAmount() {

		int amount = 0;

		Zoo zoo = inapps.zoo;

		if (info.amountPerStatus != null) {
			int status = zoo.status.getStatusValue();
			if (info.amountPerStatus.length > status) {
				amount = info.amountPerStatus[status];
			} else if (info.amount == null) {
				// when status overgrows max limit, take last one 
				amount = info.amountPerStatus[info.amountPerStatus.length - 1];
			}
		}
		
		if (amount == 0) {
			// when perStatus not found take it from default amount formula
			amount = Math.round(zoo.metrics.eval(info.amount));
		}
		
		return amount;
	}
	
	public int getEnergyBoosterTotalEnergy() {
		BoosterInfo boosterInfo = getBoosterInfo();
		// A booster SKU grants amountHolder boosters of boosterInfo.amount energy each, so 3
		// boosters of 50 give 150.
		return boosterInfo.amount * amountHolder.getInt();
	}

	public CharSequence getAmountText() {
		
		int amount = amountHolder.getInt();
		
		// Boosters display their total energy instead of the booster count.
		if(isBooster()) {
			amount = getEnergyBoosterTotalEnergy();
		} 

		return StringHelper.clearSB().append(amount);
	}

	public boolean isBooster() {
		return info.energyBoosterId != null;
	}

	public BoosterInfo getBoosterInfo() {
		return inapps.zoo.energy.boosterInfos.getById(info.energyBoosterId);
	}

	public void setDiscountItem(DiscountItem discountItem) {
		this.discount.set(discountItem);
	}

	@Override
	public void onPurchase() {
		// The actual Sku is the discount one when present, so success is checked on whichever Sku
		// was bought; Inapps.onPurchase checks it again.
		Sku sku = getActualSku();
		if (sku.isPurchaseSuccess()) {
			inapps.onPurchase(this);
		}
	}

	/**
	 * Lets the caller name the Sku that was bought, and passes it through so Inapps checks and
	 * records that Sku rather than getActualSku.
	 */
	public void onPurchase(Sku sku) {
		if (sku.isPurchaseSuccess()) {
			inapps.onPurchase(this, sku);
		}
	}

	public Sku getActualSku() {
		return LangHelper.nvl(getDiscountSku(),sku);
	}
}
