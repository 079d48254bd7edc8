package standin.billing;

import java.util.Date;

import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Array;

import lorvario.common.api.billing.BillingApi;
import lorvario.common.api.billing.PurchaseResult;
import lorvario.common.api.billing.Sku;
import lorvario.common.api.billing.model.SkuInfo;
import lorvario.util.net.http.HttpRequest;

/**
 * Billing stand-in for desktop, where there is no app store: it installs at once, offers the
 * configured sku infos, owns nothing, and every purchase ends unpaid with an error. Only its debug page's
 * onPurchaseResult control (a payment that the store delivers on its own) and a test's payNext (the next purchase
 * of a sku) answer paid, with a transaction as a store hands it on: its own order id, purchase token and time.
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

	/** the control's paid answers in this run, for their order ids */
	int orders;

	@Override
	public void processRequest(HttpRequest request) {
		if (!"onPurchaseResult".equals(request.getCmd())) {
			super.processRequest(request);
			return;
		}
		long time = System.currentTimeMillis();
		Transaction transaction = new Transaction();
		transaction.setIdentifier(request.get("id"));
		transaction.setStoreName(getStoreName());
		transaction.setOrderId("DESKTOP." + time + "." + ++orders);
		transaction.setRequestId("token." + time + "." + orders);
		transaction.setPurchaseTime(new Date(time));
		onPurchaseResult(PurchaseResult.success, transaction, null);
	}

	@Override
	public String getStoreName() {
		return "desktop";
	}
}
