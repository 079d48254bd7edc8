/*
 * Builds the purchasable resource SKUs from the resourceSkus info set once, keeping them both per
 * resource type and in allSkus keyed by SKU id. Each SKU's granted amount is computed on start,
 * and again whenever a player level-up reward or a status is claimed, and is stored in its
 * amountHolder. A successful purchase reads that stored amount, credits either an energy booster
 * or the resource, then fires resourcePurchase. checkConnection lets a SKU abort a purchase, with
 * a toast event, when the network is down.
 */
package com.cm.gfarm.api.zoo.model.inapps;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.billing.ResourceSkuInfo;

import java.util.Map;

import lorvario.common.api.billing.BillingApi;
import lorvario.common.api.billing.Sku;
import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.Info;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.RegistryMapView;

public class Inapps extends ZooAdapter {

	public static final String R_RESOURCE_SKUS = "resourceSkus";
	
	@Autowired
	public BillingApi billingApi;
	@Info(R_RESOURCE_SKUS)
	public InfoSet<ResourceSkuInfo> resourceSkusInfoSet;
	
	/**
	 * Filled by loadResourceSkus. getResourceSkus may also add an empty registry for a type with
	 * no SKUs, which calculateSkuAmounts then visits with no effect.
	 */
	final Map<ResourceType, RegistryMap<ResourceSku, String>> resourceSkus = LangHelper.createMap();
	public final RegistryMap<ResourceSku, String> allSkus = LangHelper.registryMap();
	
	public transient boolean selectOfferwall;
	public transient ResourceType selectedResourceType;
	
	@Override
	public void start() {
		super.start();
		// Loading must come first, since calculateSkuAmounts only walks SKUs already present in
		// resourceSkus.
		loadResourceSkus();
		calculateSkuAmounts();
	}

	public RegistryMap<ResourceSku, String> getResourceSkus(ResourceType resourceType) {
		RegistryMap<ResourceSku, String> registry = resourceSkus.get(resourceType);
		// Storing the new empty registry means the typed getters never return null and later
		// callers share the same instance.
		if (registry == null) {
			resourceSkus.put(resourceType, registry = LangHelper.registryMap());
		}
		return registry;
	}
	
	public RegistryMapView<ResourceSku, String> getTokensSkus() {
		return getResourceSkus(ResourceType.TOKEN);
	}

	public RegistryMapView<ResourceSku, String> getMoneySkus() {
		return getResourceSkus(ResourceType.MONEY);
	}

	public RegistryMapView<ResourceSku, String> getPearlSkus() {
		return getResourceSkus(ResourceType.PEARL);
	}
	
	public RegistryMapView<ResourceSku, String> getRubiesSkus() {
		return getResourceSkus(ResourceType.RUBIES);
	}
	
	void loadResourceSkus() {
		// An empty allSkus is the only guard, so loading happens once. If the info set has no
		// entries, the loop simply runs empty again on each call.
		if(allSkus.isEmpty()) {
			for (ResourceSkuInfo info : resourceSkusInfoSet.getList()) {
				ResourceSku resourceSku = context.getBean(ResourceSku.class);
				resourceSku.inapps = this;
				resourceSku.info = info;
				// The ResourceSku, which implements PurchaseHandler, is handed to its own Sku
				// together with the info id and the zoo executor.
				resourceSku.sku.configure(info.id, resourceSku, zoo.executor);
				RegistryMap<ResourceSku, String> registry = resourceSkus.get(info.resourceType);
				if(registry == null) {
					registry = LangHelper.registryMap();
					resourceSkus.put(info.resourceType, registry);
				}
				registry.add(resourceSku);
				allSkus.add(resourceSku);
			}
		}
		
	}
	
	@BindMethodEvents(
		@Bind("eventManager")
	)
	public void onZooEvent(PayloadEvent event) {
		// Only level-up reward and status claims trigger a recalculation, since amounts can depend
		// on the zoo status; other event types are ignored.
		ZooEventType type = (ZooEventType) event.getType();
		switch (type) {
			case playerLevelUpRewardClaimed:
			case statusClaimed:
				calculateSkuAmounts();
				break;
		}
	}
	
	void calculateSkuAmounts() {
		for (RegistryMap<ResourceSku, String> registry : resourceSkus.values()) {
			calculateSkuAmounts(registry);
		}
	}
	
	void calculateSkuAmounts(RegistryMap<ResourceSku, String> skus) {
		for (ResourceSku resourceSku : skus) {
			int amount = resourceSku.calculateAmount();
			resourceSku.amountHolder.setInt(amount);
		}
	}
	
	public ResourceSku findInappBySku(String skuId) {
		// Loads first so lookups work even before start has run.
		loadResourceSkus();
		return allSkus.findByKey(skuId);
	}

	public void onPurchase(ResourceSku resourceSku) {
		onPurchase(resourceSku, resourceSku.getActualSku());
	}

	public void onPurchase(ResourceSku resourceSku, Sku purchasesSku) {
		if (purchasesSku.isPurchaseSuccess()) {
			ResourceSkuInfo info = resourceSku.info;
			// Uses the amount stored by the last calculation rather than recalculating, so the
			// grant matches what amountHolder held at purchase time.
			int quantity = resourceSku.amountHolder.getInt();
			if (resourceSku.isBooster()) {
				zoo.energy.addBooster(info.energyBoosterId, quantity, true);
			} else {
				resources.add(IncomeType.skuPurchase, purchasesSku, info.resourceType, quantity);
			}
			fireEvent(ZooEventType.resourcePurchase, resourceSku);
		}
	}

	boolean checkConnection() {
		// With no network, a toast event is fired and false is returned, which makes
		// ResourceSku.purchase return without buying.
		if (!zoo.platformApi.isNetworkConnected()) {
			fireEvent(ZooEventType.toastShowNetworkDisconnected, zoo);
			return  false;
		}
		return true;
	}
}
