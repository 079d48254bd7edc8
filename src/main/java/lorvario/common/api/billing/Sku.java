/*
 * Tracks one store product for the billing layer: its id, the SkuInfo fetched for it, whether that
 * fetch is ready, busy or failed, and how a purchase ended. configure must set the id before fetch
 * is called. fetch marks the Sku busy and hands it to billingApi, and a result comes back through
 * onFetchResult. Every change to info, fetching, ready and fetchError goes through
 * updateFetchState, which writes all four together in one task on the configured executor. init
 * and destroy register and unregister the Sku with billingApi.
 */
package lorvario.common.api.billing;

import com.badlogic.gdx.pay.Transaction;

import java.util.concurrent.Executor;

import lorvario.common.api.billing.model.SkuInfo;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;

public class Sku extends GenericBean implements IdAware<String> {

    @Autowired
    public BillingApi billingApi;

    public PurchaseHandler purchaseHandler;

    public String id;

    public SkuInfo info;

    public Executor executor = LangHelper.INSTANT_EXECUTOR;

    public final MBooleanHolder ready = LangHelper.booleanHolder();

    @Override
    public void init () {
        super.init();
        billingApi.onSkuInit(this);
    }

    @Override
    public void destroy () {
        // Unregisters first, while id and the other fields still hold their values, then clears
        // fetch and purchase state so the bean starts empty.
        billingApi.onSkuDestroy(this);

        executor = null;
        id = null;
        info = null;
        ready.reset();

        fetching = false;
        purchaseResult = null;
        purchaseError = null;
        purchaseTransaction = null;
        super.destroy();
    }

    public void configure(String id, PurchaseHandler purchaseHandler, Executor executor) {
        this.id = id;
        this.purchaseHandler = purchaseHandler;
        this.executor = executor;
        // Clearing ready makes the next fetch call go to billingApi instead of returning early.
        ready.reset();
        ready.setFalse();
    }

    public boolean fetching;
    public Throwable fetchError;

    public synchronized void fetch () {
        log.debugMethod("skuId", id);

        // An id from configure is required. Calls made while a fetch is running, or after one
        // succeeded, return without sending a second request.
        validate(id != null);
        if (ready.isTrue() || fetching) {
            return;
        }

        updateFetchState(null, true, false, null);
        billingApi.fetch(this);
    }

    public synchronized void cancelFetch () {
        log.debugMethod("skuId", id);
        // Only local state is reset to idle. onFetchResult does not check it, so a result that
        // still arrives will overwrite it.
        updateFetchState(null, false, false, null);
    }

    void onFetchResult (SkuInfo skuInfo, Throwable error) {
        log.debugMethod("skuId", id, "skuInfo", skuInfo, "error", error);
        updateFetchState(skuInfo, false, true, error);
    }

    void updateFetchState (final SkuInfo sku, final boolean busy, final boolean ready, final Throwable fetchError) {
        // A finished fetch with neither info nor error counts as a failure. For
        // onFetchResult(null, null) this logs and resets to not ready and not busy, so isFetchOk
        // stays false and fetch may try again.
        if (ready && fetchError == null && sku == null) {
            log.error("SkuInfo not fetched for " + id);
            updateFetchState(null, false, false, null);
            return;
        }

        log.debugMethod("skuId", id, "sku", sku, "busy", busy, "ready", ready);

        // The four fields are written inside the executor's task, so with an executor that defers
        // work they change after this method returns.
        executor.execute(new Runnable() {

            @Override
            public void run () {
                Sku.this.info = sku;
                Sku.this.fetching = busy;
                Sku.this.ready.setBoolean(ready);
                Sku.this.fetchError = fetchError;
            }
        });
    }

    public String getPrice() {
        return info == null ? null : info.priceText;
    }

    @Override
    public String getId () {
        return id;
    }

    public void purchase() {
        billingApi.purchase(this);
    }

    // result
    public boolean isPurchaseSuccess() {
        return purchaseResult == PurchaseResult.success;
    }

    public boolean isPurchaseError() {
        return purchaseResult == PurchaseResult.error;
    }

    public boolean isPurchaseCancel() {
        return purchaseResult == PurchaseResult.cancel;
    }

    public PurchaseResult purchaseResult;

    // error
    public Throwable purchaseError;

    // transaction
    public Transaction purchaseTransaction;

    @Override
    public String toString () {
        StringBuilder sb = new StringBuilder();
        sb.append("id=" + id);
        sb.append(", ready=" + ready.getBoolean());

        if (info != null) {
            sb.append(", info=");
            sb.append(info);
        }

        return sb.toString();
    }

    public Callable.CR<SkuPurchaseParams> skuPurchaseParamsResolver;

    public SkuPurchaseParams getSkuPurchaseParams() {
        return skuPurchaseParamsResolver == null ? null : skuPurchaseParamsResolver.call();
    }

    public void openSubscriptionLink() {
        billingApi.openSubscriptionsLink(this);
    }

    public boolean isFetchOk() {
        return ready.getBoolean() && fetchError == null && info != null;
    }
}
