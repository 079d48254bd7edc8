/*
 * Requests SKU details from the billing API and hands the resulting map to the caller's callback
 * on the game thread. Result delivery and every isInProgress change go through runNextTime.
 * runNextTime posts to the bound ZooAdapter model or, when nothing is bound, to
 * GdxHelper.postOrRun. The flag is set true before the request and false in a finally block, so it
 * is cleared even when the request call throws.
 */
package com.cm.gfarm.api.zoo.model.offlineoffer;

import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;

import java.util.concurrent.ScheduledFuture;

import lorvario.common.api.billing.BillingApi;
import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.system.SystemApi;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.value.MBooleanHolder;

public class FetchSku extends BindableImpl<ZooAdapter> {

    @Autowired
    public BillingApi billingApi;

    @Autowired
    public SystemApi system;

    private ScheduledFuture task;

    public MBooleanHolder isInProgress = LangHelper.booleanHolder();

    /**
     * The request is deferred through billingApi.runWhenAvailable, and the ids are passed through
     * unchanged as the SKU ids to query.
     */
    public void getSku(final Callable.CP<RegistryMap<SkuInfo, String>> result, final String ... ids) {

        billingApi.runWhenAvailable(new Callable.CP<BillingApi>() {

            @Override
            public void call(BillingApi value) {
        		setFetchSkuInProgress(true);

                try {
					billingApi.getSkuInfo(ids, new Callable.CP<RegistryMap<SkuInfo, String>>() {
                        @Override
                        public void call(final RegistryMap<SkuInfo, String> skus) {
                            // Posted rather than called directly so the caller's callback runs on
                            // the Gdx thread, which the assert checks.
                            runNextTime(new Runnable() {
                                @Override
                                public void run() {
                                    assert GdxHelper.isGdxThread();
                                    result.call(skus);
                                }
                            });
                        }
                    });
                } 
                catch(Exception ex) {
                	log.error(ex, "fetchSkuTask failed");
                }
                finally {
                    setFetchSkuInProgress(false);
                }
    		}
        	
        });
    }

    public void cancel() {
        if (task != null) {
            task.cancel(true);
            task = null;
            setFetchSkuInProgress(false);
        }
    }

    /**
     * The flag is posted rather than set directly, so its changes reach listeners on the same
     * queue as the results.
     */
    void setFetchSkuInProgress(final boolean fetchSkuInProgress) {
        runNextTime(new Runnable() {
            @Override
            public void run() {
                isInProgress.setBoolean(fetchSkuInProgress);
            }
        });
    }

    /**
     * Uses the bound model's queue; before binding, model is null and GdxHelper.postOrRun is used
     * instead.
     */
    public void runNextTime(Runnable runnable) {
        if (model != null) {
            model.runNextTime(runnable);
        }
        else {
            GdxHelper.postOrRun(runnable);
        }
    }
    
}
