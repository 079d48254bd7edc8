/*
 * Models one purchasable subscription tier: its config, the billing sku injected for it, the
 * holder of its current store transaction and the rewards it grants. Clicks and purchase callbacks
 * are forwarded to the owning Subscriptions2. That owner sets subs and info before use and fills
 * transaction during its updates.
 */
package com.cm.gfarm.api.zoo.model.subscriptions2;

import com.badlogic.gdx.pay.Transaction;
import com.cm.gfarm.api.zoo.model.common.BaseReward;

import lorvario.common.api.billing.PurchaseHandler;
import lorvario.common.api.billing.Sku;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.Holder;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.Registry;

public class Subscription2 extends GenericBean implements PurchaseHandler, IdAware<String> {
	
	public Subscription2Info info;
	public transient Subscriptions2 subs;
	@Autowired
	public Sku sku;
	
	public final Holder<Transaction> transaction = LangHelper.holder();
	public final Registry<BaseReward> rewards = LangHelper.registry(); 
	
	public boolean trial;
	
	/**
	 * implements {@link PurchaseHandler}
	 */
	@Override
	public void onPurchase() {
		subs.onPurchase(this);
	}
	
	/**
	 * implements {@link IdAware}
	 */
	@Override
	public String getId() {
		return info.id;
	}

	public boolean isActive() {
		// Active exactly when the owner's last update matched a transaction to this tier. Each
		// update clears every tier's transaction first.
		return transaction.isNotNull();
	}
	
	public String getProfitText() {
		return info.profitPercent+"%";
	}

	public void onClick() {
		// Clicks do nothing while this tier is active or before its sku reports ready.
		if (!isActive()) {
			if (sku.ready.getBoolean()) {
				subs.InitiatePurchase(this);
			}
		}
	}
	
	public String getSubscriptionPeriod() {
		return localApi.getMessage("Subscription",getId(),"title");
	}
	
	public boolean isTrialAvailable(){
		return sku.ready.getBoolean()
			&& sku.info.freeTrialPeriod != null
			&& subs.trialUsed == false;
		
	}
	
}
