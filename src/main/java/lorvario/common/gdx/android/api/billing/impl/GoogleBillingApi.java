/*
 * Adapts the gdx-pay billing base to a purchase manager tied to the activity. Installation is
 * forced onto the UI thread, where the manager is built before the base install runs. After
 * install, unconsumed purchases are checked, and consumption and subscription queries go to the
 * manager.
 */
package lorvario.common.gdx.android.api.billing.impl;

import com.badlogic.gdx.pay.Transaction;

import java.util.List;

import lorvario.common.api.billing.Sku;
import lorvario.common.api.billing.gdxpay.GdxPayBillingApi;
import lorvario.common.gdx.android.GdxActivity;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;

public class GoogleBillingApi extends GdxPayBillingApi<PurchaseManagerGoogleBilling> {
    @Autowired
    public GdxActivity activity;

	@Override
	protected void installImpl() {
        // installation has to run on the main thread
        if (!activity.isMainThread()) {
			// Off the UI thread, this re-posts the same method and returns; the re-posted call
			// passes the check and continues below.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					installImpl();
				}
			});
			return;
		}

        validate(activity.isMainThread());

		purchaseManager = new PurchaseManagerGoogleBilling(activity);

		super.installImpl();
	}

    @Override
    public void handleInstall() {
        super.handleInstall();

        // This runs after the base install so that the manager and base setup already exist.
        purchaseManager.checkUnconsumedPurchases();
    }

    @Override
    protected void consumePurchase(Transaction transaction) {
        purchaseManager.consume(transaction.getIdentifier(), transaction.getRequestId());
    }

    @Override
    protected void querySubscriptionsImpl(Callable.CP2<List<Transaction>, Exception> cp) {
        List<Transaction> ts;
        try {
            ts = ((PurchaseManagerGoogleBilling)purchaseManager).querySubscriptions();
        } catch (Exception e) {
            cp.call(null, e);
            return;
        } catch (Throwable e) {
            cp.call(null, null);
            throw e;
        }
        cp.call(ts, null);
    }

    @Override
    public void openSubscriptionsLink(Sku sku) {
        String uri;
        // With a sku, the subscriptions page is narrowed by sku id and the app's package name;
        // without one, the general page opens.
        if (sku != null) {
            uri = "https://play.google.com/store/account/subscriptions?sku=" + sku.id + "&package=" + activity.packageName;
        }
        else {
            uri = "https://play.google.com/store/account/subscriptions";
        }
        platformApi.openFile(uri);
    }
}
