/*
 * Adapts a gdx-pay PurchaseManager to BillingApi and serves as its PurchaseObserver. installImpl
 * registers one offer for each SkuInfo in skus in the shared purchaseManagerConfig, then installs
 * the manager with this object as observer. fetchImpl later reads product details back from the
 * manager. Each observer callback is forwarded to onInstallComplete, onRestorePurchasesResult or
 * onPurchaseResult. purchaseManager must be set before install, and destroy disposes it and sets
 * it to null.
 */
package lorvario.common.api.billing.gdxpay;

import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Array;

import lorvario.common.api.billing.BillingApi;
import lorvario.common.api.billing.PurchaseResult;
import lorvario.common.api.billing.Sku;
import lorvario.common.api.billing.model.SkuInfo;

public abstract class GdxPayBillingApi<T extends PurchaseManager> extends BillingApi implements PurchaseObserver {

    public T purchaseManager;

    public final PurchaseManagerConfig purchaseManagerConfig = new PurchaseManagerConfig();

    @Override
    public void destroy () {
        if (purchaseManager != null) {
            purchaseManager.dispose();
            purchaseManager = null;
        }

        super.destroy();
    }

    @Override
    protected void installImpl () {
        validate(purchaseManager != null);
        for (SkuInfo skuInfo : skus) {
            Offer offer = new Offer();
            offer.setType(skuInfo.type);
            offer.setIdentifier(skuInfo.id);
            purchaseManagerConfig.addOffer(offer);
        }

        purchaseManager.install(this, purchaseManagerConfig, true);
    }

    @Override
    protected SkuInfo fetchImpl (Sku sku) throws Exception {
        String skuId = sku.id;
        SkuInfo skuInfo = purchaseManager.getInformation(skuId);
        if (skuInfo != null) {
            // The offer type is taken from the offer registered in installImpl, so the sku id must
            // be among those offers or getOffer finds no entry.
            skuInfo.type = purchaseManagerConfig.getOffer(skuId).getType();
        }

        return skuInfo;
    }

    // PurchaseObserver callbacks
    @Override
    public void handleInstall () {
        onInstallComplete(null);
    }

    @Override
    public void handleInstallError (Throwable e) {
        onInstallComplete(e);
    }

    @Override
    public void handleRestore (final Transaction[] transactions) {
        log.debugMethod("transactions", transactions);
        // A null array becomes an empty list, so a null list only signals the error case sent by
        // handleRestoreError.
        onRestorePurchasesResult(transactions == null ? new Array<Transaction>(0) : new Array<Transaction>(transactions), null);
    }

    @Override
    public void handleRestoreError (Throwable error) {
        log.debugMethod("error", error);
        onRestorePurchasesResult(null, error);
    }

    @Override
    public void handlePurchase (final Transaction transaction) {
        log.debugMethod("transaction", transaction);
        // Success carries the transaction, error carries the throwable, and cancel carries
        // neither.
        onPurchaseResult(PurchaseResult.success, transaction, null);
    }

    @Override
    public void handlePurchaseError (Throwable error) {
        log.debugMethod("error", error);
        onPurchaseResult(PurchaseResult.error, null, error);
    }

    @Override
    public void handlePurchaseCanceled () {
        log.debugMethod();
        onPurchaseResult(PurchaseResult.cancel, null, null);
    }

    @Override
    public String getStoreName () {
        // Needs a live purchaseManager, which destroy sets to null.
        return purchaseManager.storeName();
    }

    @Override
    protected void purchaseImpl (Sku sku) {
        purchaseManager.purchase(sku);
    }

    @Override
    protected void restorePurchasesImpl () {
        purchaseManager.purchaseRestore();
    }
}
