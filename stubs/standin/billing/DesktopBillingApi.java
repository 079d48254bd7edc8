package standin.billing;

import java.util.Date;

import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Array;

import lorvario.common.api.billing.BillingApi;
import lorvario.common.api.billing.PurchaseResult;
import lorvario.common.api.billing.Sku;
import lorvario.common.api.billing.model.SkuInfo;

/**
 * Billing stand-in for desktop, where there is no app store: it installs at once, offers the
 * configured sku infos, owns nothing, and every purchase ends unpaid with an error, but the one
 * that a test's own call to payNext names.
 */
public class DesktopBillingApi extends BillingApi {

	String payNextSkuId;

	int paid;

	/** a test's own control: the next purchase of that sku is answered paid, once */
	public void payNext(String skuId) {
		payNextSkuId = skuId;
	}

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
		if (sku.id.equals(payNextSkuId)) {
			payNextSkuId = null;
			Transaction transaction = new Transaction();
			transaction.setIdentifier(sku.id);
			transaction.setOrderId("desktop-order-" + ++paid);
			transaction.setRequestId("desktop-request-" + paid);
			transaction.setPurchaseTime(new Date());
			onPurchaseResult(PurchaseResult.success, transaction, null);
			return;
		}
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
