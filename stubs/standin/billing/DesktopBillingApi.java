package standin.billing;

import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Array;

import lorvario.common.api.billing.BillingApi;
import lorvario.common.api.billing.PurchaseResult;
import lorvario.common.api.billing.Sku;
import lorvario.common.api.billing.model.SkuInfo;

/**
 * Billing stand-in for desktop, where there is no app store: it installs at once, offers the
 * configured sku infos, owns nothing, and every purchase ends unpaid with an error.
 */
public class DesktopBillingApi extends BillingApi {

	@Override
	protected void installImpl() {
		onInstallComplete(null);
	}

	@Override
	protected SkuInfo fetchImpl(Sku sku) {
		return getDefaultSkuInfo(sku.id);
	}

	@Override
	protected void restorePurchasesImpl() {
		onRestorePurchasesResult(new Array<Transaction>(0), null);
	}

	@Override
	protected void purchaseImpl(Sku sku) {
		onPurchaseResult(PurchaseResult.error, null, new IllegalStateException("No app store on desktop: " + sku.id + " is not paid"));
	}

	@Override
	protected void consumePurchase(Transaction transaction) {
	}

	@Override
	public String getStoreName() {
		return "desktop";
	}
}
