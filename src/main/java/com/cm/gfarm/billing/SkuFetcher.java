/*
 * Fetches store SKU details in the background and hands them to one callback. schedule() cancels
 * any earlier request, stores the ids and callback, then runs fetchSkuTask on the given executor;
 * the task waits until the billing API is available, requests the SKU info, and posts both the
 * result and the clearing of the in-progress flag through GdxHelper.post. cancel() drops pending
 * billing callbacks and the callback so late results go nowhere.
 */
package com.cm.gfarm.billing;

import com.cm.gfarm.api.zoo.model.offers.ScheduledFutureWrapper;

import java.util.concurrent.ScheduledExecutorService;

import lorvario.common.api.billing.BillingApi;
import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

public class SkuFetcher extends GenericBean {

	@Autowired
	public BillingApi billingApi;

    private String[] skuIds;
	private Callable.CP<RegistryMap<SkuInfo, String>> callback;
    
	public transient Log log = LogFactory.getLog(this);
	public final MBooleanHolder fetchSkuInProgress = LangHelper.booleanHolder();
    /**
     * Billing callbacks are registered with SkuFetcher.this as owner, which lets cancel() remove
     * them by that key.
     */
    public final ScheduledFutureWrapper fetchSkuTask = new ScheduledFutureWrapper() {
        @Override
        public void exec() {
        	setFetchSkuInProgress(true);
            billingApi.runWhenAvailable(new Callable.CP<BillingApi>() {
				@Override
				public void call(BillingApi api) {
					try {
						billingApi.getSkuInfo(skuIds, new Callable.CP<RegistryMap<SkuInfo, String>>() {
	
							@Override
							public void call(final RegistryMap<SkuInfo, String> skus) {
								GdxHelper.post(new Runnable() {
									
									@Override
									public void run() {
										// callback is read at delivery time, so a cancel() in
										// between leaves it null and the result is discarded.
										if (callback != null) {
											callback.call(skus);
										}
										fetchSkuInProgress.setBoolean(false);
									}
								});
							}
							
						}, SkuFetcher.this);
					} catch (Exception ex) {
						log.error(ex, "fetchSkuTask failed");
						// The flag is cleared through a post, keeping it ordered after the earlier
						// post that set it.
						setFetchSkuInProgress(false);						
					}
				}
			}, SkuFetcher.this);
    	}
        
	    void setFetchSkuInProgress(final boolean b) {
			GdxHelper.post(new Runnable() {
				
				@Override
				public void run() {
			    	fetchSkuInProgress.setBoolean(b);
				}
			});
    	}
    };

    public void cancel() {
    	billingApi.removeCallbacks(this);
	    fetchSkuTask.cancel();
    	fetchSkuInProgress.setFalse();
        skuIds = null;
        callback = null;
    }

    public void schedule(String[] skuIds, ScheduledExecutorService scheduledExecutorService, Callable.CP<RegistryMap<SkuInfo, String>> callback) {
    	cancel();
        this.skuIds = skuIds;
        this.callback = callback;
        fetchSkuTask.schedule(scheduledExecutorService);
    }

    
}
