/*
 * Represents a buyable resource pack in the zoo store. purchase() first defers to an optional
 * handler, then either trades tokens for pearls in game, routes through a current discount, or
 * falls back to the base store purchase, while calculateAmount() picks the granted amount from a
 * per-status table or a metrics formula.
 */
package com.cm.gfarm.billing;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.discounts.DiscountItemInfo;
import com.cm.gfarm.api.zoo.model.islands.energy.BoosterInfo;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.value.MIntHolder;

public class ResourceSku extends ZooSku {

	public ResourceSkuInfo info;

	public boolean free;
	public Price priceGold = new Price();
	public Callable.CP<ResourceSku> purchaseHandler;
	
	public final transient MIntHolder amountHolder = new MIntHolder();

    @Override
    public String getId() {
        return info.id;
    }

    @Override
    public AbstractIdEntity getInfo() {
    	return info;
    }

    /**
     * Returns null unless the info has a positive token price; the same Price object is rebound to
     * the zoo's resources and refilled on every call.
     */
    public Price getPriceGold() {
        Price price = null;
        if (info.priceGold > 0) {
            Zoo zoo = (Zoo) billing.getModel();
            priceGold.bind(zoo.getResources());
            priceGold.set(ResourceType.TOKEN, info.priceGold);
            price = priceGold;
        }
        return price;
    }
    

	@Override
	public void purchase() {
        if (purchaseHandler != null) {
            purchaseHandler.call(this);
        } else {
            Zoo zoo = (Zoo) billing.getModel();
            if (info.priceGold > 0) {
                ExpenseType expenseType = null;
                IncomeType incomeType = null;
                // Only pearls have an in-game token path; any other resource type with priceGold
                // set leaves resources untouched.
                if (info.resourceType == ResourceType.PEARL) {
                    expenseType = ExpenseType.pearlsPurchase;
                    incomeType = IncomeType.pearlsPurchase;
                }
                if (expenseType != null && incomeType != null) {
                    zoo.getResources().sub(expenseType, this, ResourceType.TOKEN, info.priceGold);
                    int amount = calculateAmount();
                    zoo.getResources().add(incomeType, this, info.resourceType, amount);
                }
            } else {
                // A discount active now for this id wins: the purchase runs on a temporary
                // ResourceDiscountSku sharing this billing and keeping this SKU as its original.
                DiscountItemInfo discountItemInfo = zoo.discounts.findDiscountItemInfoForCurrentDiscount(getId());
                if (discountItemInfo != null) {
                    ResourceDiscountSku resourceDiscountSku = new ResourceDiscountSku();
                    resourceDiscountSku.billing = billing;
                    resourceDiscountSku.originalSku = this;
                    resourceDiscountSku.discountItemInfo = discountItemInfo;
                    resourceDiscountSku.purchase();
                } else {
                    super.purchase();	
                }
            }
        }
    }

	/**
	 * Example: table {5,10,20} and status 4: with info.amount null the last entry 20 is used; with
	 * a formula set, amount stays 0 and the formula result is rounded. A zero table entry also
	 * falls back to the formula.
	 */
	public int calculateAmount() {
		int amount = 0;
        Zoo zoo = (Zoo) billing.getModel();
        if (info.amountPerStatus != null) {
            int status = zoo.status.getStatusValue();
            if (info.amountPerStatus.length > status) {
                amount = info.amountPerStatus[status];
            } else if (info.amount == null) {
                amount = info.amountPerStatus[info.amountPerStatus.length - 1];
            }
        }
        if (amount == 0) {
            amount = Math.round(zoo.metrics.eval(info.amount));
        }
        return amount;
	}

    /**
     * The amount of energy that will be added
     */
    public int getEnergyBoosterTotalEnergy(){
        // Booster amount times the held count, for example 50 energy per booster times 3 gives
        // 150.
        BoosterInfo binf = getBoosterInfo();
        int val = binf.amount * amountHolder.getInt();
        return val;
    }

    public boolean isBooster() {
        return info.energyBoosterId != null;
    }

    public BoosterInfo getBoosterInfo(){
        return ((Zoo)billing.getModel()).energy.boosterInfos.getById(info.energyBoosterId);
    }

}
