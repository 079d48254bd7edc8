/*
 * Abstract store-billing layer that subclasses complete with installImpl, fetchImpl, purchaseImpl,
 * restorePurchasesImpl and consumePurchase. Install is retried whenever the network connects, and
 * the subclass reports back through onInstallComplete. A purchase runs purchase() then
 * purchaseImpl, and the store reports through onPurchaseResult. That method checks the outcome,
 * resolves the Sku, optionally refetches it for the validator, and then calls finalizePurchase on
 * the Sku's executor. Results are published as BillingApiEvent events, and
 * processRequest/processResponse expose a debug page for driving and inspecting all of this.
 */
package lorvario.common.api.billing;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Array;

import java.util.List;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.debug.DebugApi;
import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.platform.PlatformApi;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.Allocation;
import lorvario.util.lang.Callable;
import lorvario.util.lang.FilteredExecutor;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.log.LogFactory;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public abstract class BillingApi extends AbstractApi {

    public static final String RESOURCE_SKUS = "skus";

    @Autowired
    public DebugApi debugApi;

    @Autowired
    public PlatformApi platformApi;

    @Autowired
    public GenericPayloadEventManager<BillingApiEvent> events;

    /**
     * Default SKU data from the "skus" info resource, looked up by id in getDefaultSkuInfo.
     */
    @Info(RESOURCE_SKUS)
    public InfoSet<SkuInfo> skus;

    public Transaction lastTransaction;
    /**
     * Records where the last transaction was handled, so the duplicate-transaction exception can
     * report it.
     */
    Allocation lastTransactionCall;

    /**
     * When set and not accepting on the current call, onPurchaseResult re-posts itself onto this
     * executor instead of running inline.
     */
    public FilteredExecutor executor;
    /**
     * The single purchase in flight; while non-null, purchase() refuses new requests, and
     * onPurchaseResult or onSkuDestroy clears it.
     */
    public Sku activeSku;

    /**
     * Maps a transaction to its Sku when no purchase is active, e.g. a result arriving without a
     * prior purchase() call.
     */
    public Callable.CRP<Sku, Transaction> skuResolver;
    /**
     * When set, successful purchases are not finalized in onPurchaseResult but handed to this
     * callback once the Sku has been refetched and is ready.
     */
    public Callable.CP<Sku> validator;

    public Exception querySubscriptionsLastError;
    public List<Transaction> querySubscriptionsLastResult;

    /**
     * The subclass finishes this operation by calling onInstallComplete, not onResult directly.
     */
    AsyncOperation<Void> installOp = AsyncOperation
            .create(new Runnable() {
                @Override
                public void run() {
                    installImpl();
                }                
            });

    AsyncOperation<Array<Transaction>> restoreOp = AsyncOperation
            .create(new Runnable() {
                @Override
                public void run() {
                    restorePurchasesImpl();
                }
            });

    /**
     * All registered Skus, guarded by synchronizing on the list itself.
     */
    public final Array<Sku> skuList = LangHelper.array();

    final HolderListener<MBoolean> connectedListener = new HolderListener.Adapter<MBoolean>() {
        @Override
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
            // Each transition to connected tries the install again, so a failed install recovers
            // when connectivity returns.
            if (newValue.value) {
                checkInstalled();
            }
        }
    };
    
    /**
     * Toggled from the debug page; it makes onPurchaseResult throw after recording the outcome, so
     * the unexpectedError path can be exercised.
     */
    boolean failOnPurchaseResult;

    @Override
    public void init() {
        super.init();
        if (debugApi != null) {
            debugApi.addProcessor(this);
        }

        // Removed again in destroy so the platform holder does not keep calling a destroyed
        // instance.
        platformApi.networkConnected.addListener(connectedListener);
    }

    @Override
    public void destroy() {
        log.debugMethod();

        platformApi.networkConnected.removeListener(connectedListener);

        super.destroy();
    }

    final synchronized void checkInstalled() {
        // Skips starting a second install while one is still running.
        if (!isInstalled() && !installOp.isInProgress()) {
            install();
        }
    }

    synchronized public final void install() {
        // The boolean from begin is ignored, so a call during a running install does nothing.
        installOp.begin();
    }

    protected synchronized void onInstallComplete(Throwable error) {
        log.debugMethod("error", error);
        // A null error records success, which makes isInstalled true.
        installOp.onError(error);

        // Fired on failure as well, so listeners must check isInstalled themselves.
        events.fireEvent(BillingApiEvent.installed, this);

        if (isInstalled()) {
            // re-call fetch for all sku that pending after not installed
            synchronized (skuList) {
                // fetch() returns early while not installed, so Skus left with fetching set are
                // fetched again here.
                for (Sku sku : skuList) {
                    if (sku.fetching) {
                        fetch(sku);
                    }
                }
            }
        }
    }

    public boolean isInstalled() {
        return installOp.isFinishedOk();
    }

    protected void validateInstalled() {
        validate(isInstalled(), "Not installed");
    }

    protected abstract void installImpl();

    protected abstract SkuInfo fetchImpl(Sku sku) throws Exception;

    protected abstract void restorePurchasesImpl();

    public static boolean isHeadlessDesktop() {
        return Gdx.app == null || Gdx.app.getType() == Application.ApplicationType.HeadlessDesktop;
    }

    public SkuInfo getDefaultSkuInfo(String id) {
        SkuInfo skuInfo = skus.findById(id);
        return skuInfo;
    }

    /**
     * @return if purchase request has begun
     */
    final synchronized boolean purchase(Sku sku) {
        // Fails unless the Sku is ready and billing is installed. It returns false without side
        // effects if another purchase is active, and otherwise clears the Sku's previous purchase
        // outcome before calling the store.
        log.debugMethod("sku", sku.id);
        validate(sku.ready.getBoolean(), "Sku %s is not ready", sku.id);
        validate(isInstalled());
        if (this.activeSku != null) {
            return false;
        }
        this.activeSku = sku;

        sku.purchaseResult = null;
        sku.purchaseTransaction = null;
        sku.purchaseError = null;

        events.fireEvent(BillingApiEvent.purchaseBegin, sku);
        // activeSku stays set until the subclass reports back through onPurchaseResult, so an
        // implementation that never reports blocks further purchases.
        purchaseImpl(sku);
        return true;
    }

    protected abstract void purchaseImpl(Sku sku);

    final synchronized protected void onPurchaseResult(final PurchaseResult result, final Transaction transaction, final Throwable error) {
        // This early return happens before the try, so the finally below does not clear activeSku
        // on the re-posted path.
        if (executor != null && !executor.accept()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    onPurchaseResult(result, transaction, error);
                }
            });
            return;
        }

        Sku foundSku = null;
        try {
            log.debugMethod("result", result, "info", transaction, "error", error);
            // Enforces consistent arguments: success needs a transaction and no error, cancel
            // needs neither, and error needs an error but no transaction. A mismatch ends up in
            // the catch as unexpectedError.
            validate(result != null);
            switch (result) {
            case success:
                validate(transaction != null);
                validate(error == null);
                break;

            case cancel:
                validate(transaction == null);
                validate(error == null);
                break;

            case error:
                validate(transaction == null);
                validate(error != null);
                break;
            }
            if (lastTransaction != null && transaction != null) {
                String lastTransactionOrderId = lastTransaction.getOrderId();
                String transactionOrderId = transaction.getOrderId();
                String lastTransactionRequestId = lastTransaction.getRequestId();
                String transactionRequestId = transaction.getRequestId();
                // The ids are compared crosswise: if the last transaction had orderId "A" and
                // requestId "B", a new one with orderId "B" and requestId "A" counts as a
                // duplicate and throws.
                if (StringHelper.equals(lastTransactionRequestId, transactionOrderId)
                    && StringHelper.equals(lastTransactionOrderId, transactionRequestId)
                    ) {
                    throwRuntime("Duplicate transaction processing, current = " + transaction + ", last = " + lastTransaction
                            + ", alloc=" + lastTransactionCall);
                }
            }

            validate(skuResolver != null);
            // The active purchase wins. Otherwise only a transaction can be resolved, so a cancel
            // or error with no active Sku yields null.
            foundSku = activeSku != null ? activeSku : transaction == null ? null : skuResolver.call(transaction);
            if (foundSku == null) {
                log.error("Unable to resolve sku for transaction: %s", transaction);
                events.fireEvent(BillingApiEvent.unresolvedSku, new EventPayload(null, transaction, result, error, null));
                // The finally still runs, clearing activeSku and remembering the transaction.
                return;
            }

            final Sku sku = foundSku;

            sku.purchaseResult = result;
            sku.purchaseTransaction = transaction;
            sku.purchaseError = error;

            if (failOnPurchaseResult) {
                LangHelper.throwRuntime("failOnPurchaseResult");
            }

            // Cancel and error results also go to finalizePurchase, where isPurchaseSuccess is
            // false, so only purchaseEnd fires.
            if (result == PurchaseResult.success && validator != null) {
                fetchAndValidate(sku);
            } else {
                validate(sku.ready.getBoolean());

                // sku validated, go ahead
                finalizePurchase(sku);
            }
        } catch (Throwable t) {
            // Any failure above, including the validate checks, is reported with foundSku, which
            // may still be null.
            log.error(t);
            events.fireEvent(BillingApiEvent.unexpectedError, new EventPayload(foundSku, transaction, result, error, t));
        } finally {
            // Cleared on every path through the try, so one failed result cannot block later
            // purchases.
            activeSku = null;
            if (transaction != null) {
                // remember last transaction to compare in the future
                this.lastTransaction = transaction;
                this.lastTransactionCall = new Allocation();
            }
        }
    }

    private void fetchAndValidate(final Sku sku) {
        // The validator runs on each change of ready that leaves the Sku ready, after the refetch
        // below completes.
        HolderListener<MBoolean> skuListener = new HolderListener.Adapter<MBoolean>() {
            @Override
            public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
                if (sku.ready.getBoolean()) {
                    if (log.isDebugEnabled()) {
                        log.debug("validating sku=" + sku.id);
                    }
                    validator.call(sku);                    
                }
            }
        };

        sku.ready.addListener(skuListener, true);

        sku.fetch();
    }

    /**
     * billingError is the error the store reported, and processingError is what was thrown while
     * handling the result.
     */
    public static class EventPayload {
        public Sku sku;
        public Transaction transaction;
        public PurchaseResult purchaseResult;
        public Throwable billingError;
        public Throwable processingError;

        public EventPayload(Sku sku, Transaction transaction, PurchaseResult purchaseResult, Throwable billingError,
                Throwable processingError) {
            super();
            this.sku = sku;
            this.transaction = transaction;
            this.purchaseResult = purchaseResult;
            this.billingError = billingError;
            this.processingError = processingError;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("transaction: ").append(transaction).append("\nsku: ").append(sku);
            sb.append("\n\n").append("purchaseResult: ").append(purchaseResult);
            sb.append("\n").append("billingError: ").append(billingError);
            sb.append("\n").append("processingError: ").append(processingError);
            return sb.toString();
        }
    }

    public void finalizePurchase(final Sku sku) {
        log.debugMethod("sku", sku.id);
        // Runs on the Sku's own executor, so the handler sees the thread that Sku was configured
        // with.
        sku.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (sku.isPurchaseSuccess()) {
                        // The transaction is consumed only after the handler returns normally, so
                        // a throwing handler leaves it unconsumed.
                        sku.purchaseHandler.onPurchase();
                        consumePurchase(sku.purchaseTransaction);
                    }
                } finally {
                    // purchaseEnd fires even if the handler or the consume step throws.
                    events.fireEvent(BillingApiEvent.purchaseEnd, sku);
                }
            }
        });
    }

    /**
     * Consumes the transaction of a successfully handled purchase.
     */
    abstract protected void consumePurchase(Transaction transaction);

    synchronized final void fetch(Sku sku) {
        // Silently skipped until installed; the Sku's fetching flag lets onInstallComplete retry
        // it.
        if (!isInstalled()) {
            return;
        }
        SkuInfo info = null;
        Throwable error = null;

        try {
            info = fetchImpl(sku);
        } catch (Throwable t) {
            // Errors from the store go to the Sku as a fetch result rather than to the caller.
            error = t;
        }

        sku.onFetchResult(info, error);
    }

    final public void restorePurchases() {
        // The subclass reports back through onRestorePurchasesResult.
        restoreOp.begin();
    }

    /**
     * Stores the restored transactions, which the debug page then lists, and notifies listeners
     * whether or not there was an error.
     */
    protected final void onRestorePurchasesResult(Array<Transaction> infoSet, Throwable error) {
        restoreOp.onResult(infoSet, error);

        events.fireEvent(BillingApiEvent.restoredPurchases, this);
    }

    @Override
    public void processRequest(HttpRequest request) {
        String cmd = request.getCmd();
        final String id = request.get("id");
        final int skuHash = request.getInt("hash");
        // The Sku is found by the hash the page rendered. It is null when absent, so toggleReady,
        // purchase and fetch need a valid hash.
        final Sku sku = LangHelper.findByHash(skuHash, skuList);
        if ("install".equals(cmd)) {
            install();
        } else if ("restorePurchases".equals(cmd)) {
            restorePurchases();
        } else if ("failOnPurchaseResult".equals(cmd)) {
            failOnPurchaseResult = !failOnPurchaseResult;
        } else if ("onPurchaseResult".equals(cmd)) {
            // Simulates a successful store result whose transaction has only an identifier. With
            // no active purchase, skuResolver picks the Sku.
            Transaction transaction = new Transaction();
            transaction.setIdentifier(id);
            onPurchaseResult(PurchaseResult.success, transaction, null);
        } else if ("createSku".equals(cmd)) {
            final Sku newSku = context.getBean(Sku.class);
            newSku.configure(id, new PurchaseHandler() {
                @Override
                public void onPurchase() {
                    log.debug("Purchased: " + newSku.id);
                }
            }, executor);

        } else if ("debug".equals(cmd)) {
            debug();
            LogFactory.getLog(Sku.class).debug();
        } else if ("toggleReady".equals(cmd)) {
            sku.ready.toggle();
        } else if ("purchase".equals(cmd)) {
            sku.purchase();
        } else if ("fetch".equals(cmd)) {
            sku.fetch();
        } else if ("querySubscriptions".equals(cmd)) {
            // The callback does nothing, but the wrapper still stores the outcome for the
            // subscriptions section of the page.
            querySubscriptions(new Callable.CP2<List<Transaction>, Exception>() {                
                @Override
                public void call(List<Transaction> result, Exception error) {
                }
            });
        }
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter html) {
        html.commandsForm("refresh", "debug", "install", "restorePurchases", "failOnPurchaseResult", "querySubscriptions");
        html.propertyTable("storeName", getStoreName(), "installOp", installOp, "restoreOp", restoreOp, "activeSku", activeSku,
                "failOnPurchaseResult", failOnPurchaseResult, "lastTransaction", lastTransaction);

        html.form().inputText("id", null).submitCmd("onPurchaseResult").submitCmd("createSku").endForm();

        if (restoreOp.result != null) {
            html.h3("restoredPurchases");
            renderTransactions(html, restoreOp.result);
        }
        html.h3("subscriptions");
        if (querySubscriptionsLastResult != null) {
            renderTransactions(html, querySubscriptionsLastResult);
        }
        if (querySubscriptionsLastError != null) {
            html.pre(StringHelper.getStackTrace(querySubscriptionsLastError));
        }

        html.h3("skuList");
        html.tableHeader("#", "id", "ready", "fetching", "fetchError", "info", "purchaseResult", "purchaseInfo", "purchaseError", "action");
        for (Sku sku : skuList) {
            html.tr().tdRowNum().td(sku.id).td(sku.ready).td(sku.fetching);
            html.tdTextarea(StringHelper.stackTrace(sku.fetchError));
            html.tdTextarea(sku.info);
            html.td(sku.purchaseResult);
            html.tdTextarea(sku.purchaseTransaction);
            html.tdTextarea(StringHelper.stackTrace(sku.purchaseError));
            // The hidden hash field round-trips to processRequest, where findByHash resolves it
            // back to this Sku.
            html.td().form().inputHidden("hash", sku.hashCode()).submitCmd("toggleReady").submitCmd("fetch").submitCmd("purchase")
                    .endForm().endTd();
            html.endTr();
        }
        html.endTable();
    }

    void renderTransactions(HtmlWriter html, Iterable<Transaction> transactions) {
        html.tableHeader("#", "id", "orderId", "purchaseTime", "all data");
        for (Transaction transaction : transactions) {
            html.tr().tdRowNum().td(transaction.getIdentifier()).td(transaction.getOrderId()).td(transaction.getPurchaseTime());
            html.tdTextarea(transaction.toString());
            html.endTr();
        }
        html.endTable();
    }    

    public abstract String getStoreName();

    void onSkuInit(Sku sku) {
        log.debugMethod();
        synchronized (skuList) {
            // Identity comparison: registering the same Sku twice fails validation.
            validate(!skuList.contains(sku, true));
            skuList.add(sku);
        }
    }

    void onSkuDestroy(Sku sku) {
        log.debugMethod("sku", sku.id);
        synchronized (skuList) {
            validate(skuList.contains(sku, true));
            skuList.removeValue(sku, true);
            // Clearing activeSku here prevents a destroyed Sku from blocking further purchases.
            if (sku == activeSku) {
                activeSku = null;
            }
        }
    }

    public final void querySubscriptions(final Callable.CP2<List<Transaction>, Exception> callback) {
        // Wraps the callback so the last result and error are recorded and failures logged before
        // the caller's callback runs.
        querySubscriptionsImpl(new Callable.CP2<List<Transaction>, Exception>() {
            @Override
            public void call(final List<Transaction> result, Exception error) {
                querySubscriptionsLastResult = result;
                querySubscriptionsLastError = error;
                if (querySubscriptionsLastError != null) {
                    log.error(querySubscriptionsLastError, "querySubscriptions() failed");
                }
                callback.call(result, error);
            }
        });
    }

    protected void querySubscriptionsImpl(Callable.CP2<List<Transaction>, Exception> callback) {
        // Default for stores without subscriptions: reports no result and no error immediately.
        callback.call(null, null);
    }

    public void openSubscriptionsLink() {
        openSubscriptionsLink(null);
    }

    public void openSubscriptionsLink(Sku sku) {
        // no-op by default
    }

}
