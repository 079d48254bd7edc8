/*
 * Connects the zoo model to the billing API. On bind it installs a sku resolver, a validator and
 * the zoo executor into billingApi, and it turns billing events into zoo events. The API maps each
 * transaction to a Sku through resolveSku and then calls validatePurchase. The result returns
 * through onValidatePurchaseResult, which calls finalizePurchase. Each successful purchase becomes
 * a Purchase in the purchases list, which is persisted as versioned data under DATA_STORE_NAME and
 * feeds payment counts, price sums and a debug HTML table.
 */
package com.cm.gfarm.billing;

import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooErrorType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.discounts.Discount;
import com.cm.gfarm.api.zoo.model.discounts.DiscountItem;
import com.cm.gfarm.api.zoo.model.inapps.ResourceSku;
import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zoo.model.onetimeoffer.OneTimeOffer;
import com.cm.gfarm.net.ZooNetCallback;
import com.cm.gfarm.net.ZooNetInfo;
import com.cm.gfarm.net.ZooNetPreferences;

import lorvario.common.api.billing.BillingApi;
import lorvario.common.api.billing.BillingApiEvent;
import lorvario.common.api.billing.PurchaseResult;
import lorvario.common.api.billing.Sku;
import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.platform.PlatformInfo;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.gdx.GdxContextGame;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.Info;
import lorvario.context.annotations.Preferences;
import lorvario.util.gdx.json.GdxJsonBeanIO;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.VersionedDataSerializer;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.net.http.HttpResponse;

@Bean
public class ZooBilling extends BindableImpl<Zoo> implements VersionedDataSerializer {

	public static final String DATA_STORE_NAME = "ZooBilling";
	
	@Info
	public ZooNetInfo zooNetInfo;
	
	@Preferences
	public ZooNetPreferences zooNetPreferences;
	
	@Autowired
	public BillingApi billingApi;
	
	@Autowired
	public PlatformApi platformApi;
	
	@Autowired
	public ZooApi zooApi;
	
	@Autowired
	public PreferencesApi preferencesApi;
	
	@Autowired
	public GdxContextGame game;
	
	/**
	 * Set to true by init on the android CN platform.
	 */
	public boolean disabled;
	
	/**
	 * Persisted after the purchase list and restored only from data of version 1 or later.
	 */
	public long lastPurchaseDate;
	
	/**
	 * Purchases in the order they were recorded, so getLastPurchase returns the tail; load keeps
	 * only consumed entries.
	 */
	public Array<Purchase> purchases = LangHelper.array();

	/**
	 * Kept in fields so that onBind can give the same instances to billingApi and onUnbind can
	 * remove them.
	 */
	final Callable.CP<Sku> validator = new Callable.CP<Sku>() {
		@Override
		public void call(Sku p) {
			validatePurchase(p);
		};
	};
	
	final Callable.CRP<Sku, Transaction> skuResolver = new Callable.CRP<Sku, Transaction>() {
		@Override
		public Sku call(Transaction transactionInfo) {
			return resolveSku(transactionInfo);
		};
	};
	
	@Override
	public void init() {
		super.init();
		if (ZooPlatform.androidCn.isCurrent()) {
			disabled = true;
		}		
	}

	@Override
	protected void onBind(Zoo zoo) {
		super.onBind(zoo);
		
		billingApi.skuResolver = skuResolver;
		billingApi.validator = validator;
		// Billing work runs on the zoo's executor; install comes after all three assignments, so
		// they are already in place when it runs.
		billingApi.executor = zoo.executor;
		billingApi.install();
	}
	
	@Override
	protected void onUnbind(Zoo _this) {
		// Removes the resolver and validator installed in onBind before the base unbind; the
		// executor stays assigned.
		billingApi.skuResolver = null;
		billingApi.validator = null;
		super.onUnbind(_this);
	}
	
	@BindMethodEvents(@Bind(".billingApi.events"))
	public void onBillingApiEvent(PayloadEvent e) {
		BillingApiEvent type = (BillingApiEvent) e.getType();
		log.debugMethod("type", type);
		// Four event types are handled; any other type falls to default and is ignored.
		switch (type) {
		case purchaseBegin: {
			Sku sku = (Sku) e.getPayload();
			model.fireEvent(ZooEventType.skuPurchaseBegin, sku);
			break;
		}

		case purchaseEnd: {
			Sku sku = (Sku) e.getPayload();
			model.fireEvent(ZooEventType.skuPurchaseEnd, sku);
			// skuPurchaseEnd fires for every finished purchase, but skuPurchase and the stored
			// record only follow a successful one.
			if (sku.isPurchaseSuccess()) {
				model.fireEvent(ZooEventType.skuPurchase, sku);
				savePurchase(sku);
			}
			break;
		}
		
		case unresolvedSku: {
			final BillingApi.EventPayload p = (BillingApi.EventPayload) e.getPayload();
			reportError(ZooErrorType.billingUnresolvedSku, p);
			break;
		}
		
		case unexpectedError: {
			final BillingApi.EventPayload p = (BillingApi.EventPayload) e.getPayload();
			reportError(ZooErrorType.billingUnexpectedError, p);
			break;
		}
		
		default:
			break;
		}
		
	}
	
	/**
	 * Sends a billing failure to metrics with processingError as the cause when present, otherwise
	 * billingError, and passes the whole payload along.
	 */
	private void reportError(final ZooErrorType errorType, final BillingApi.EventPayload payload) {
		// report on the next frame
		model.runNextTime(new Runnable() {
			@Override
			public void run() {
				model.metrics.reportError(errorType, payload.processingError == null ? payload.billingError
					: payload.processingError, payload);
			}
		});
	}

	/**
	 * Copies transaction, app and device data into a new Purchase and stamps timeConsumeLocal with
	 * the system time so it counts as consumed. It then persists the list and fires
	 * billingPurchaseAdded.
	 */
	void savePurchase(Sku sku) {
		PlatformInfo info = platformApi.getPlatformInfo();
		
		Transaction t = sku.purchaseTransaction;

		Purchase p = new Purchase();
		p.productId = t.getIdentifier();
		p.purchaseCost = t.getPurchaseCost();
		p.purchaseCostCurrency = t.getPurchaseCostCurrency();
		p.purchaseText = t.getPurchaseText();
		p.orderId = t.getOrderId();
		p.content = t.getTransactionData();
		p.purchaseToken = t.getRequestId();
		p.timeConsumeLocal = systime();
		p.timePurchased = t.getPurchaseTime().getTime();
		p.appPackage = platformApi.getAppPackage();
		p.versionCode = platformApi.getVersionCode();
		 
		p.deviceModel = info.deviceModel;
		p.deviceSoftware = info.deviceSoftware;
		 
		// Added before the advertising id lookup, so the record is kept even if that lookup
		// throws.
		purchases.add(p);
		
		try {
			// A non-empty stored preference wins, and only an empty one triggers the zooApi
			// lookup; if that throws, the preference value is used as is.
			p.advertisingId = StringHelper.isEmpty(zooNetPreferences.advertisingId) ? zooApi.getAdvertisingId() : zooNetPreferences.advertisingId;
		} catch (Throwable e) {
			log.error("zooApi.getAdvertisingId() failed", e);
			p.advertisingId = zooNetPreferences.advertisingId;
		}
		
		// Saved before the event fires, so listeners see a purchase that has already been
		// persisted.
		save();
		model.fireEvent(ZooEventType.billingPurchaseAdded, p);
	}
	
	/**
	 * Tries the sources in a fixed order and stops at the first that yields a sku: inapps by key,
	 * then discounts, one-time offers, the offer manager, the black friday shop and finally
	 * subscriptions. The result is null when none match.
	 */
	Sku resolveSku(Transaction info) {
		log.debugMethod("purchaseInfo", info);

		String productId = info.getIdentifier();

		ResourceSku s = model.inapps.allSkus.findByKey(productId);
		Sku sku = null;
		if (s != null) {
			sku = s.sku;
		}
		
		if (sku == null) {
			// With a current discount only its items are searched; resolveMatchingDiscountBySku is
			// used only when no discount is current.
			Discount discount = model.discounts.current.get();
			if (discount != null) {
				// The loop does not break, so if several items share the id the last one wins; the
				// two offer loops below behave the same way.
				for (DiscountItem i : discount.items) {
					if (i.sku.id.equals(productId)) {
						sku = i.sku;
					}
				}
			} else {
				sku = model.discounts.resolveMatchingDiscountBySku(productId);
			}
		}
	
		// one time offers
		if (sku == null) {
			for (OneTimeOffer offer : model.oneTimeOffers.offers) {
				if (offer.sku.id.equals(productId)) {
					sku = offer.sku;
				}
			}
		}
		// offer manager
		if (sku == null) {
			for (Offer offer : model.offerManager.offers) {
				if (offer.discountSku.id.equals(productId)) {
					sku = offer.discountSku;
				}
			}
		}
		// Black friday is consulted only while its shop exists.
		if (sku == null && model.blackFriday.shop!=null) {
			sku = model.blackFriday.resolveSku(productId);
		}

		if (sku == null) {
			sku = model.subscriptions2.resolveSku(productId);
		}
		
		return sku;
	}
	
	/**
	 * On non-desktop platforms the transaction goes to the server, and the callback carries the
	 * verdict. On desktop, or with the debug skip flag, a task scheduled with delay 1 approves it.
	 * Either way the outcome arrives through onValidatePurchaseResult.
	 */
	void validatePurchase(final Sku sku) {
		log.debugMethod("sku", sku.id);
		
		if (!ZooPlatform.desktop.isCurrent() && !model.debugSettings.billingValidatePurchaseSkip) {
			final Transaction purchaseInfo = sku.purchaseTransaction;
			ZooNetCallback<Boolean> callback = new ZooNetCallback<Boolean>() {
				@Override
				public void call(Boolean p) {
					onValidatePurchaseResult(sku, p);
				}
			};
			model.player.zooNetAdapter.vaidatePurchase(purchaseInfo, callback);
		} else {
			game.timeTaskManager.addAfter(new Runnable() {
				@Override
				public void run() {
					onValidatePurchaseResult(sku, true);					
				}
			}, 1);
		}
	}
	
	/**
	 * A false result marks the sku as failed with a TransactionValidationError and
	 * PurchaseResult.error. In every case the sku is then passed to its billingApi's
	 * finalizePurchase.
	 */
	void onValidatePurchaseResult(final Sku sku, Boolean result) {
		log.debugMethod("sku", sku.id, "result", result);
		
		if (!result) {
			log.error("Sku validation failed: %s, %s", sku, sku.purchaseTransaction);
			sku.purchaseError = new TransactionValidationError();
			sku.purchaseResult = PurchaseResult.error;
		}
		
		sku.billingApi.finalizePurchase(sku);
	}
	
	/**
	 * Synchronized so that two saves on this instance never serialise the list at once. A failure
	 * is only logged, and the in-memory list is left as it was.
	 */
	synchronized void save() {
		try {
			preferencesApi.saveVersioned(this, DATA_STORE_NAME);
		} catch (Exception e) {
			log.error("Failed to save purchases", e);
		}					
	}

	@Override
	public byte getVersion() {
		// Version 1 adds lastPurchaseDate after the purchase list, and load checks the version
		// before reading it.
		return 1;
	}

	@Override
	public void save(DataIO dio) {
		// writeSize writes the count and returns it. Each purchase is written by reference after
		// its token is cleared, which clears the token on the in-memory record too.
		int len = dio.writeSize(purchases);
		for (int pi = 0; pi < len; pi++) {
			Purchase p = purchases.get(pi);
			// purchase token is not persisted
			p.purchaseToken = null;
			dio.refWrite(p);
		}			
		dio.writeLong(lastPurchaseDate);
	}

	@Override
	public void load(DataIO dio, byte serializeVersion) {
		// Cleared first so that loading replaces the list rather than appending to it.
		purchases.clear();
		int len = dio.readSize();
		for (int pi = 0; pi < len; pi++) {
			Purchase p = new Purchase();
			dio.refRead(p);
			
			p.purchaseToken = null;
			
			// Unconsumed records are dropped. A consumed record without a productId gets one
			// recovered from its JSON content.
			if (p.isConsumed()) {
				if (p.productId == null) {
					p.productId = resolveProductIdFromContent(p.content);
				}
				purchases.add(p);
			}
		}
		// Version 0 data has no trailing date, so lastPurchaseDate keeps its current value.
		if (serializeVersion >= 1) {
			lastPurchaseDate = dio.readLong();
		}
	}

	/**
	 * Parses content as JSON into PurchaseContent and returns its productId. Null content gives
	 * null. A parse failure is logged, reported to metrics when a model is bound, and also gives
	 * null.
	 */
	String resolveProductIdFromContent(String content) {
		if (content == null) {
			return null;
		}
		String productId = null;
		try {
			PurchaseContent pc = GdxJsonBeanIO.getInstance().read(PurchaseContent.class, content);
			productId = pc.productId;
		} catch (Exception e) {
			log.error(e, "resolveProductIdFromContent(%s) failed", content);
			if (model != null) {
				model.metrics.reportError(ZooErrorType.billingResolveProductId, e, content);
			}
		}
		return productId;
	}
	
	public static final String removedId = "add_money_3";
	public static final String replaceId = "add_money_3x";
	
	/**
	 * Checks timeConsumeLocal != 0 directly, whereas isConsumed requires a value above zero.
	 */
	public boolean hasConsumedPurchases() {
		for (int pi=0; pi<purchases.size; pi++) {
			Purchase p = purchases.get(pi);
			if (p.timeConsumeLocal!=0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Maps the removed sku id to its replacement id.
	 */
	public static String replaceRemovedSku(String productId) {
		// For example, "add_money_3" becomes "add_money_3x", and any other id, null included, is
		// returned unchanged.
		if (removedId.equals(productId)) {
			return replaceId;
		}
		return productId;
	}
	
	/**
	 * Maps the replacement sku id back to the removed sku id.
	 */
	public static String reverseReplaceRemovedSku(String sku) {
		if (replaceId.equals(sku)) {
			return removedId;
		}
		return sku;
	}

	public Purchase getLastPurchase() {
		// Returns the most recently added purchase, or null when the list is empty.
		return purchases.size > 0 ? purchases.get(purchases.size - 1) : null; 
	}

	public int getPaymentCount() {
		int count = 0;
		for (Purchase p : purchases) {
			if (p.isConsumed()) {
				count++;
			}
		}
		return count;
	}

	public float getPaymentSumUSD() {
		float sum = 0;
		for (Purchase p : purchases) {
			if (p.isConsumed()) {
				// Adds the default sku price of each consumed purchase; ids with no sku info add
				// nothing, and no currency conversion happens here.
				SkuInfo skuInfo = billingApi.getDefaultSkuInfo(p.productId);
				if (skuInfo != null) {
					sum += skuInfo.price;
				}
			}
		}
		return sum;
	}
	
	@Override
	public void processResponse(HttpResponse response, HtmlWriter out) {
		// Adds a table of every purchase after the base output, with timestamps formatted by
		// StringHelper.formatDate. The purchaseToken column shows a value only if neither
		// save(DataIO) nor load has cleared it yet.
		super.processResponse(response, out);
		
		out.h3(getSimpleName());
		out.tableHeader("#"
			, "appPackage"
			, "versionCode"
			, "advertisingId"
			, "deviceModel"
			, "deviceSoftware"
			, "signature"
			, "orderId"
			, "productId"
			, "purchaseCost"
			, "purchaseCostCurrency"
			, "purchaseText"
			, "purchaseToken"
			, "timePurchased"
			, "timeConsumeLocal"
			);
		for (Purchase p : purchases) {
			out
				.tr()
					.tdRowNum()
					.td(p.appPackage)
					.td(p.versionCode)
					.td(p.advertisingId)
					.td(p.deviceModel)
					.td(p.deviceSoftware)
					.td(p.signature)
					.td(p.orderId)
					.td(p.productId)
					.td(p.purchaseCost)
					.td(p.purchaseCostCurrency)
					.td(p.purchaseText)
					.td(p.purchaseToken)
					.td(StringHelper.formatDate(p.timePurchased))
					.td(StringHelper.formatDate(p.timeConsumeLocal))
					
				.endTr();
		}
		out.endTable();
	}
	
}
