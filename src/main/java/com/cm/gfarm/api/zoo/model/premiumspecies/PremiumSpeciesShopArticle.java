/*
 * Shop article that sells the premium species currently offered in offerInShop, either for an
 * in-game price or through a store SKU. bindToPremiumSpecies ties it to a PremiumSpecies and that
 * zoo's shop and registers two listeners. When offerInShop changes, offerListener copies the
 * species into info and speciesInfo, sets or clears the price, rebinds to the shop and requests
 * SKU data. connectedListener repeats that request when connectivity changes. setSku fills
 * offerSku, charge clears the offer after a successful purchase, and unbindFromPremiumSpecies
 * undoes the binding.
 */
package com.cm.gfarm.api.zoo.model.premiumspecies;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.abstractoffers.AbstractOffer;
import com.cm.gfarm.api.zoo.model.common.AbstractAllocation;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;

import lorvario.common.api.billing.model.SkuInfo;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.value.MBoolean;

public class PremiumSpeciesShopArticle extends ShopArticle implements AbstractOffer {

	public static final String PREMIUM_SPECIES_ARTICLE_ID = "premiumSpecies";

	public PremiumSpecies premiumSpecies;
	
	public Habitat targetHabitatAfterPurchase;

	public final Holder<SpeciesInfo> offerInShop = new Holder.Impl<>();

	/**
	 * Should be initialized only in case of {@link #offerInShop} is not
	 * <code>null<code>.
	 * */
	public final Holder<SkuInfo> offerSku = new Holder.Impl<>();

	public PremiumSpeciesShopArticle() {
	}

	/**
	 * Null when unbound or no offer is set; may also be empty, so callers test with
	 * StringHelper.isEmpty.
	 */
	private String findSkuIdForOffer() {
		String skuId = null;
		if (premiumSpecies != null) {
			SpeciesInfo info = offerInShop.get();
			if (info != null) {
				skuId = info.skuId;
			}
		}
		return skuId;
	}

	@Override
	public AbstractAllocation<?> allocate() {
		// Null when not bound to a PremiumSpecies; otherwise the zoo shop allocates this article.
		return premiumSpecies == null ? null : premiumSpecies.getZoo().shop.allocate(this);
	}

	protected void bindToPremiumSpecies(PremiumSpecies premiumSpecies) {
		this.premiumSpecies = premiumSpecies;
		// The level lock follows the species' unlock level.
		levelLock.unlockLevel = premiumSpecies.info.unlockLevel;
		statusLock.unlockLevel = 0;
		
		unbindFromShop();
		bindToShop(premiumSpecies.zoo.shop);		
		offerInShop.addListener(offerListener, true);
		premiumSpecies.platformApi.networkConnected.addListener(connectedListener);		
	}

	@Override
	public boolean charge() {
		// Bound state is required because dailyOfferBought dereferences premiumSpecies.
		assert premiumSpecies != null;

		boolean charge = super.charge();
		if (charge) {
			dailyOfferBought();
		}
		return charge;
	}

	/**
	 * Returns true and does nothing when unbound; false when the species is null or has no SKU id;
	 * otherwise remembers the target habitat and fires premiumSpeciesPurchaseBegin.
	 */
	public boolean chargePremiumSpecies(SpeciesInfo speciesInfo, Habitat targetHabitat) {
		boolean result = true;
		if (premiumSpecies != null) {
			if (speciesInfo != null && !StringHelper.isEmpty(speciesInfo.skuId)) {
				this.targetHabitatAfterPurchase = targetHabitat;
				premiumSpecies.fireEvent(ZooEventType.premiumSpeciesPurchaseBegin, speciesInfo);
			}
			else {
				result = false;
			}
		}
		return result;
	}

	protected void dailyOfferBought() {
		// The offer is captured first so it can still be passed to shopOfferBought after both
		// holders are cleared.
		SpeciesInfo offer = offerInShop.get();

		this.offerInShop.setNull();
		this.offerSku.setNull();
		
		premiumSpecies.shopOfferBought(offer);
	}

	@Override
	public void dispose() {
		reset();
	}
	
	@Override
	public String getId() {
		return PREMIUM_SPECIES_ARTICLE_ID;
	}

	@Override
	public String[] getSkuIds() {
		String skuId = findSkuIdForOffer();
		// No SKU id gives an empty array; otherwise a single-element array.
		return StringHelper.isEmpty(skuId) ? new String[0] : new String[] { skuId };
	}

	private HolderListener<SpeciesInfo> offerListener = new HolderListener.Adapter<SpeciesInfo>() {

		@Override
		public void afterSet(HolderView<SpeciesInfo> holder, SpeciesInfo newValue, SpeciesInfo oldValue) {
			// Both inherited info fields track the offered species, becoming null when the offer
			// is cleared.
			info = newValue;
			
			speciesInfo = newValue;
			
			// Any SKU loaded for the previous offer is dropped.
			offerSku.setNull();
			
			if (newValue == null) {
				unbindFromShop();
			}
			else {
				// Without a SKU id the article uses the species' in-game price type and amount;
				// with one the price type is set to null instead.
				if (StringHelper.isEmpty(findSkuIdForOffer())) {
					price.set(info.priceType, info.price);
				}
				else {
					price.setType(null);
				}
				
				bindToShop(premiumSpecies.zoo.shop);
				
				// Requests SKU data for the new offer.
				initOfferSkuIfNeeded();
			}
		}

	};

	private HolderListener<MBoolean> connectedListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			// Retries SKU initialization on any connectivity change, so an offer whose SKU is
			// still missing gets another request.
			initOfferSkuIfNeeded();
		}
	};

	public void initOfferSkuIfNeeded() {
		
		String skuId = findSkuIdForOffer();
		
		// No SKU id clears offerSku; a SKU id with no loaded SKU fires abstractOfferInitSku; a SKU
		// already loaded means nothing happens, so repeated calls request it only while offerSku
		// is null.
		if (StringHelper.isEmpty(skuId)) {
			offerSku.setNull();
		}
		else if (offerSku.isNull()) {
			premiumSpecies.fireEvent(ZooEventType.abstractOfferInitSku, this);
		}
	}

	@Override
	public boolean isSkuInitialized() {
		return offerSku.isNotNull();
	}

	@Override
	public boolean isSpecies() {
		return premiumSpecies != null && offerInShop.isNotNull();
	}

	/**
	 * Returns false and does nothing else when the offer has no SKU id.
	 */
	public boolean purchasePremiumSpecies() {
		boolean result;
		String skuId = findSkuIdForOffer();
		result = !StringHelper.isEmpty(skuId);
		if (result) {
			// Missing connectivity only fires an error event; the purchase flow still continues
			// below.
			if (!premiumSpecies.platformApi.networkConnected.getBoolean()) {
				premiumSpecies.fireEvent(ZooEventType.shopPremiumSpeciesNoConnectionError, this);
			}
			SpeciesInfo species = offerInShop.get();

			// A sea species with a free aquarium cell starts the purchase event; any other
			// species, or a sea species with no cell, goes through allocate.
			if (species.sea && premiumSpecies.zoo.aquarium.findCellToAddSpecies(species, false) != null) {
				premiumSpecies.fireEvent(ZooEventType.premiumSpeciesPurchaseBegin, species);
			}
			else {
				allocate();
			}
		}
		return result;
	}

	@Override
	public void resetSku() {
		offerSku.setNull();
	}

	@Override
	public void setSku(RegistryMap<SkuInfo, String> data) {
		SpeciesInfo dailyOffer = offerInShop.get();
		// A null skuId leaves offerSku unchanged.
		if (dailyOffer.skuId != null) {
			SkuInfo skuInfo = data.findByKey(dailyOffer.skuId);
			offerSku.set(skuInfo);
		}
	}

	protected void unbindFromPremiumSpecies() {
		// info is cleared even when the article was never bound.
		this.info = null;
		if (premiumSpecies != null) {
			// Listeners are removed before the holders are cleared, so the clears below do not run
			// offerListener or connectedListener.
			premiumSpecies.platformApi.networkConnected.removeListener(connectedListener);
			this.offerInShop.removeListener(offerListener);
			this.price.unbindSafe();
			this.premiumSpecies  = null;
			this.levelLock.unbindSafe();
			this.offerInShop.setNull();
			this.offerSku.setNull();
		}
	}

}
