/*
 * Connects the billing API to the Android in-app billing service through an IabHelper, handling
 * setup, product lookup, purchase and consumption. init triggers onInstall, which subscribes to
 * activity events, builds the helper from a key read from a classpath resource, then loads the
 * owned-purchase inventory and reports install success or failure. Product lookups, purchases and
 * owned-purchase queries all depend on that setup, either through runWhenAvailable or by polling
 * the inventorySetupFinished flag. Activity results are forwarded to the helper so a running
 * purchase flow can finish, and an activity destroy event tears the helper down.
 */
package lorvario.common.gdx.android.api.billing.impl;

import android.os.Bundle;

import com.badlogic.gdx.utils.Array;
import com.example.android.trivialdrivesample.util.IabException;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lorvario.common.api.billing.BillingApi;
import lorvario.common.api.billing.BillingApiInfo;
import lorvario.common.api.billing.model.PurchaseInfo;
import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.gdx.android.ActivityResult;
import lorvario.common.gdx.android.GdxActivity;
import lorvario.common.gdx.android.GdxActivityEvent;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.RegistryMapImpl;

public class BillingApiAndroidImpl extends BillingApi implements
		Callable.CP<PayloadEvent> {

	/**
	 * Billing API version passed to every getSkuDetails request.
	 */
	static final int API_VERSION = 3;

	/**
	 * Largest number of product ids sent in one getSkuDetails request.
	 */
	static final int MAX_IDS = 20;

	@Info(optional = true)
	public BillingApiInfo info;

	@Autowired
	public GdxActivity activity;

	@Autowired
	public PlatformApi platformApi;

	/**
	 * Created in onInstall and set to null on destroy, so calls made after teardown find no
	 * helper.
	 */
	IabHelper iabHelper;

	@Override
	public void init() {
		super.init();
		install();
	}

	@Override
	public void onInstall() {
		if (log.isDebugEnabled())
			log.debug("billing api install");

		activity.events.addListener(this);

		// The publicKey from info is kept only when reading the resource throws IOException;
		// otherwise the resource value replaces it.
		String key = info != null ? info.publicKey : null;

		try {
			// the key resource is stored reversed in chunks of 5 chars
			key = IOHelper.getClasspathResourceString("manifestkey");
			key = reverseByChunks(key, 5);

			out("key exists");
		} catch (IOException e) {
			e.printStackTrace();
		}

		iabHelper = new IabHelper(activity, key);
		iabHelper.enableDebugLogging(platformApi.isDebug());

		// Whether or not setup succeeds, the listener reports the install result and then raises
		// inventorySetupFinished, which releases any getOwnedPurchases call that is polling.
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					log.error("Problem setting up in-app billing: " + result);
					installComplete(false);
				} else {
					try {
						// Fetches owned purchases only (no product details), so later purchase
						// checks can be answered from memory.
						inventory = iabHelper.queryInventory(false, null, null);
						installComplete(true);
					} catch (Exception ex) {
						log.error("Problem querying inventory", ex);
						installComplete(false);
					}
				}
				inventorySetupFinished = true;
			}
		});
	}

	@Override
	public void destroy() {
		if (log.isDebugEnabled())
			log.debug("billing api destroy");
		activity.events.removeListener(this);
		if (iabHelper != null) {
			iabHelper.disposeWhenFinished();
			iabHelper = null;
		}
		super.destroy();
	}

	/**
	 * Reverses the string in consecutive chunks of k characters.
	 */
	public static final String reverseByChunks(String str, int k) {
		// Each character is pushed onto the front of portion, and a full chunk is flushed to sb,
		// so "abcdefg" with k=3 gives "cba", "fed" and then the leftover "g", returning "cbafedg".
		// An empty string returns "", and a k of 0 or less flushes every character alone, leaving
		// the string unchanged.
		final int N = str.length();
		final StringBuilder sb = new StringBuilder(N);

		final StringBuilder portion = new StringBuilder(k);
		int i;
		for (i = 0; i < N; i++) {
			char cha = str.charAt(i);
			portion.insert(0, cha);
			if (portion.length() >= k) {
				sb.append(portion);
				portion.setLength(0);
			}
		}
		sb.append(portion);
		return sb.toString();
	}

	@Override
	public void getSkuInfo(final String[] ids,
			final Callable.CP<RegistryMap<SkuInfo, String>> callback,
			final Object keyObj) {
		if (log.isDebugEnabled())
			log.debug("billing api get sku info " + Arrays.toString(ids));

		runWhenAvailable(new Callable.CP<BillingApi>() {
			public void call(BillingApi a) {
				// The ids are sent in batches of at most MAX_IDS, so 45 ids make requests of 20,
				// 20 and 5. Ids not found in any batch are collected and then retried one at a
				// time.
				final int idCount = ids.length;
				int offset = 0;
				final ArrayList<String> skuList = new ArrayList<String>();
				final RegistryMap<SkuInfo, String> result = new RegistryMapImpl<SkuInfo, String>();

				try {
					Array<String> missingSkuInfos = new Array<String>();

					while (offset < idCount) {
						skuList.clear();

						while (skuList.size() < MAX_IDS && offset < idCount)
							skuList.add(ids[offset++]);

						final Bundle querySkus = new Bundle();
						querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

						String itemType = IabHelper.ITEM_TYPE_INAPP;

						// With no service connection the method returns without calling the
						// callback.
						if (iabHelper.mService == null)
							return;

						Bundle skuDetails;

						skuDetails = iabHelper.mService.getSkuDetails(
								API_VERSION,
								activity.getPackageName(), itemType, querySkus);

						if (!skuDetails.containsKey("DETAILS_LIST")) {
							int response = iabHelper
									.getResponseCodeFromBundle(skuDetails);
							if (response != 0) {
								LangHelper
										.throwRuntime("getSkuDetails() failed: "
												+ IabHelper
														.getResponseDesc(response));
							} else {
								LangHelper
										.throwRuntime("getSkuDetails() returned a bundle with neither an error nor a detail list.");
							}
						}

						ArrayList<String> responseList = skuDetails
								.getStringArrayList("DETAILS_LIST");

						for (String thisResponse : responseList) {
							SkuDetails d = new SkuDetails(itemType,
									thisResponse);
							SkuInfo info = new SkuInfo();
							info.id = d.getSku();
							info.title = d.getTitle();
							info.description = d.getDescription();
							info.priceText = d.getPrice();
							info.priceAmountMicros = d.getPriceAmountMicros();
							// Converts micro-units to a price, e.g. 1990000 micros becomes 1.99.
							info.price = (float) info.priceAmountMicros / 1E6f;
							info.priceCurrencyCode = d.getPriceCurrencyCode();
							info.type = d.getType();

							result.add(info);
						}

						// An id is missing when no detail returned so far has that key; missing
						// ids from every batch build up in one list.
						for (String id : skuList) {
							SkuInfo info = result.findByKey(id);
							if (info == null) {
								log.warn("SkuInfo not found for item '%s'", id);
								missingSkuInfos.add(id);
							}
						}

					}

					// A single-id request is never retried, which stops a one-id lookup from
					// repeating itself.
					if (missingSkuInfos.size == 0 || ids.length <= 1) {
						callback.call(result);
					} else {
						// query missing items one by one, report once all of them answered
						final Set<Callable.CP<RegistryMap<SkuInfo, String>>> pendingCallbacks = Collections
								.synchronizedSet(new HashSet<Callable.CP<RegistryMap<SkuInfo, String>>>());

						// The outer callback is added first as a placeholder, so per-item
						// callbacks that complete before the loop ends cannot find the set empty
						// and report early.
						synchronized (pendingCallbacks) {
							pendingCallbacks.add(callback);
						}
						for (int i = 0; i < missingSkuInfos.size; i++) {
							final Callable.CP<RegistryMap<SkuInfo, String>> callbackPerSingleItem = new Callable.CP<RegistryMap<SkuInfo, String>>() {

								@Override
								public void call(RegistryMap<SkuInfo, String> registryMap) {
									for (int i = 0; i < registryMap.size(); i++) {
										SkuInfo skuInfo = registryMap.get(i);
										result.add(skuInfo);
									}
									synchronized (pendingCallbacks) {
										// The last pending callback to be removed reports the
										// merged result, whether that is a per-item callback or
										// the placeholder removed after the loop.
										pendingCallbacks.remove(this);
										if (pendingCallbacks.isEmpty())
											callback.call(result);
									}
								}

							};

							synchronized (pendingCallbacks) {
								pendingCallbacks.add(callbackPerSingleItem);
							}
							getSkuInfoSingle(missingSkuInfos.get(i),
									callbackPerSingleItem, keyObj);

						}
						// Removing the placeholder reports the result here only if every
						// single-item lookup has already answered.
						synchronized (pendingCallbacks) {
							pendingCallbacks.remove(callback);
							if (pendingCallbacks.isEmpty())
								callback.call(result);
						}
					}

				} catch (Exception ex) {
					LangHelper.handleRuntime(ex);
				}

			}
		}, keyObj);
	}

	/**
	 * Throws IllegalStateException unless the install has completed.
	 */
	void assertAvailable() {
		if (!isInstalled())
			throw new IllegalStateException("Billing is not available");
	}

	@Override
	public void purchase(final String id, final String payload) {
		// If an unconsumed purchase of this product is already owned, it is handed to
		// purchaseProcessor instead of starting a new purchase flow, and only the first match is
		// used.
		assert purchaseProcessor != null;

		if (log.isInfoEnabled())
			log.info("Purchase start (purchaseProcessor == null) " + (purchaseProcessor == null));

		runWhenAvailable(new Callable.CP<BillingApi>() {

			@Override
			public void call(BillingApi a) {
				// extra safety measure if the SKU is owned but we didn't
				// consume it yet
				getOwnedPurchases(new Callable.CP<Array<PurchaseInfo>>() {

					@Override
					public void call(Array<PurchaseInfo> purchaseInfos) {
						PurchaseInfo pendingPurchaseInfo = null;
						if (purchaseInfos != null) {
							for (Iterator<PurchaseInfo> iterator = purchaseInfos.iterator(); iterator.hasNext();) {
								final PurchaseInfo purchaseInfo = iterator.next();
								log.debug("getOwnedPurchases product: " + purchaseInfo.productId);
								if (purchaseInfo.productId.equals(id)) {
									if (pendingPurchaseInfo == null) {
										log.debug("getOwnedPurchases MATCH FOUND product: " + purchaseInfo.productId);
										pendingPurchaseInfo = purchaseInfo;
									}
								}
							}
						}
						if (pendingPurchaseInfo != null) {
							purchaseProcessor.call(pendingPurchaseInfo);
						} else {
							purchaseContinue(id, payload);
						}
					}

				}, purchaseProcessor);
			}
		}, purchaseProcessor);

	}

	/**
	 * Blocks the calling thread until the purchase listener fires, then passes the resulting
	 * PurchaseInfo, or null, to purchaseProcessor.
	 */
	private void purchaseContinue(final String id, final String payload) {
		log.debug("purchaseContinue " + id);
		PurchaseInfo result = null;

		final Holder<IabResult> resultHolder = new Holder.Impl<IabResult>();
		final Holder<Purchase> purchaseHolder = new Holder.Impl<Purchase>();

		IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

			@Override
			public void onIabPurchaseFinished(IabResult result,
					Purchase purchase) {
				try {
					log.debug("onIabPurchaseFinished " + result);
					resultHolder.set(result);
					purchaseHolder.set(purchase);
				} finally {
					// Notifying under the same monitor that the caller holds while waiting means
					// the wake-up cannot come between the null check and wait().
					synchronized (resultHolder) {
						resultHolder.notify();
					}
				}

			}
		};

		synchronized (resultHolder) {

			try {
				iabHelper.launchPurchaseFlow(activity, id, 0,
						purchaseFinishedListener, payload);

				/**
				 * activity blocked, wait for flow finish
				 */
				while (resultHolder.get() == null)
					resultHolder.wait();

				IabResult iabResult = resultHolder.get();
				assert iabResult != null;

				if (log.isDebugEnabled())
					log.debug("Purchase finished: " + iabResult + ", purchase: " + null);

				// A user cancellation is not an error and leaves the purchase null, so
				// purchaseProcessor receives null; other failures throw out of this method before
				// purchaseProcessor is called.
				if (iabResult.isFailure()) {
					if (iabResult.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
						// user cancelled: no purchase, no error
					} else {
						throw new RuntimeException("Error purchasing: "
								+ iabResult);
					}
				}

				Purchase purchase = purchaseHolder.get();
				if (purchase != null) {

					if (log.isDebugEnabled())
						log.debug("Purchase successful.");

					result = createPurchaseInfo(purchase);
					// Adding the purchase to inventory makes getOwnedPurchases report it until
					// consumePurchase erases it.
					inventory.addPurchase(purchase);
				}

			} catch (InterruptedException e) {
				// ok, bye
			} catch (IabHelper.IabAsyncInProgressException e) {
				log.debug("onException ");
				e.printStackTrace();
				handle(e);
			}

		}
		if (log.isInfoEnabled())
			log.info("Purchase finished: " + result);

		purchaseProcessor.call(result);
	}

	/**
	 * Set by the setup listener; stays null if setup or the inventory query failed.
	 */
	Inventory inventory;

	/**
	 * Becomes true once setup finishes, whether it succeeded or failed.
	 */
	boolean inventorySetupFinished = false;

	@Override
	public void getOwnedPurchases(
			final Callable.CP<Array<PurchaseInfo>> callback, final Object keyObj) {
		Array<PurchaseInfo> result = null;

		// Polls every 100 ms until setup finishes, so it never returns before the setup listener
		// has run.
		while (!inventorySetupFinished) {
			LangHelper.sleep(100);
		}

		// A null inventory (failed setup) gives the callback null rather than an empty array.
		if (inventory != null) {
			List<String> skuList = inventory.getAllOwnedSkus();
			result = new Array<PurchaseInfo>(skuList.size());
			for (String sku : skuList) {
				Purchase p = inventory.getPurchase(sku);
				PurchaseInfo pi = createPurchaseInfo(p);
				result.add(pi);
			}
		}

		callback.call(result);
	}

	private PurchaseInfo createPurchaseInfo(Purchase purchase) {
		PurchaseInfo purchaseInfo = new PurchaseInfo();
		purchaseInfo.productId = purchase.getSku();
		purchaseInfo.orderId = purchase.getOrderId();
		purchaseInfo.purchaseTime = purchase.getPurchaseTime();
		purchaseInfo.purchaseToken = purchase.getToken();
		purchaseInfo.content = purchase.getOriginalJson();
		purchaseInfo.signature = purchase.getSignature();
		purchaseInfo.payload = purchase.getDeveloperPayload();
		return purchaseInfo;
	}

	@Override
	public void consumePurchase(final PurchaseInfo info,
			final Callable.CP<Boolean> callback) {

		// The purchase must be present in the in-memory inventory; a product that was never loaded
		// or has already been erased reaches throwNPE.
		Purchase purchase = inventory.getPurchase(info.productId);
		if (purchase == null) {
			throwNPE("No such item purchased: %s", info.productId);
		}

		try {
			iabHelper.consume(purchase);
		} catch (IabException e) {
			handle(e, "Failed to consume purchase: %s", info);
		}

		// Erasing the purchase keeps later purchase() calls from handing the consumed purchase to
		// purchaseProcessor again.
		inventory.erasePurchase(info.productId);
		callback.call(true);

	}

	@Override
	public void call(PayloadEvent e) {
		GdxActivityEvent type = (GdxActivityEvent) e.getType();
		switch (type) {
		case onActivityResult:
			ActivityResult ed = (ActivityResult) e.getPayload();
			// Forwarding the result lets IabHelper invoke the purchase listener that
			// purchaseContinue is waiting on.
			iabHelper.handleActivityResult(ed.requestCode, ed.resultCode,
					ed.data);
			break;

		case onDestroy:
			if (iabHelper != null) {
				try {
					// Any exception from teardown is logged rather than passed on to the event
					// dispatcher.
					destroy();
				} catch (Exception ex) {
					log.warn("iabHelper.dispose() failed", ex);
				}
				iabHelper = null;
			}

			break;

		default:
			break;

		}
	}

	@Override
	public void runWhenAvailable(Callable.CP<BillingApi> callback, Object keyObj) {
		synchronized (this) {
			if (status == BillingApi.Status.installed) {
				// A lost service connection marks billing as not installed before the base class
				// handles the callback.
				if (iabHelper.mService == null) {
					// billing service disconnected, install again
					status = BillingApi.Status.initial;
				}
			}
		}
		super.runWhenAvailable(callback, keyObj);
	}
}
