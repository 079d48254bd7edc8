/*
 * Drives a Sku against a DesktopBillingApi that each test wires by hand: event manager, sku info
 * set and, in the first test, a resolver. Only then does the test call install() and bind a Sku
 * configured with LangHelper.INSTANT_EXECUTOR. The assertions directly after fetch() and
 * purchase() rely on their results being set by the time those calls return.
 */
package lorvario.common.api.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.pay.Transaction;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.info.model.InfoSet;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.lang.event.PayloadEvent;
import standin.billing.DesktopBillingApi;

public class BillingApiTest {

	@Test
	public void purchaseWithoutStoreStaysUnpaid() {
		DesktopBillingApi billing = new DesktopBillingApi();
		billing.events = GenericPayloadEventManager.create(billing);
		SkuInfo info = new SkuInfo();
		info.id = "gems";
		billing.skus = new InfoSet<SkuInfo>(new SkuInfo[] { info });
		// Records every billing event type in order, so the test can check which event came last.
		final List<Object> events = new ArrayList<Object>();
		billing.events.addListener(new Callable.CP<PayloadEvent>() {
			@Override
			public void call(PayloadEvent e) {
				events.add(e.getType());
			}
		});
		// as ZooBilling wires it: transactions nobody asked for resolve to no sku
		billing.skuResolver = new Callable.CRP<Sku, Transaction>() {
			@Override
			public Sku call(Transaction t) {
				return null;
			}
		};
		billing.install();

		final boolean[] delivered = { false };
		Sku sku = new Sku();
		sku.billingApi = billing;
		sku.configure("gems", new PurchaseHandler() {
			@Override
			public void onPurchase() {
				delivered[0] = true;
			}
		}, LangHelper.INSTANT_EXECUTOR);
		sku.init();
		sku.fetch();
		assertTrue(sku.isFetchOk());

		// With no store behind it, the purchase must end as an error. The handler is not run,
		// purchaseEnd is the final event, and activeSku is cleared.
		sku.purchase();
		assertFalse(delivered[0]);
		assertFalse(sku.isPurchaseSuccess());
		assertTrue(sku.isPurchaseError());
		assertEquals(BillingApiEvent.purchaseEnd, events.get(events.size() - 1));
		// the failed purchase frees the store for the next one
		assertNull(billing.activeSku);
	}

	@Test
	public void fetchWithoutInfoOrErrorIsTriedAgain() {
		DesktopBillingApi billing = new DesktopBillingApi();
		billing.events = GenericPayloadEventManager.create(billing);
		// An empty info set means the fetch gets neither an info nor an error back, so ready stays
		// false.
		billing.skus = new InfoSet<SkuInfo>(new SkuInfo[0]);
		billing.install();
		Sku sku = new Sku();
		sku.billingApi = billing;
		sku.configure("gems", null, LangHelper.INSTANT_EXECUTOR);
		sku.init();
		// the store answers with neither info nor error
		sku.fetch();
		assertFalse(sku.ready.getBoolean());

		SkuInfo info = new SkuInfo();
		info.id = "gems";
		// Supplying the info and fetching again succeeds, which shows the unanswered fetch did not
		// leave the sku stuck.
		billing.skus = new InfoSet<SkuInfo>(new SkuInfo[] { info });
		sku.fetch();
		assertTrue(sku.isFetchOk());
	}
}
