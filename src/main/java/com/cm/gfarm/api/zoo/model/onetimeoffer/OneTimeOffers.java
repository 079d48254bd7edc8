/*
 * Builds an offer for each info on start or load, and files it both in offers and in the registry
 * for its zoo type. The offer's sku reports purchases back to the offer, and a successful one
 * reaches consume, which hands out the content, marks the offer sold and saves. Only the sold
 * flags are persisted: save writes the infos of sold offers, and load builds the offers first and
 * then marks them. clear resets every sold flag but keeps the offers.
 */
package com.cm.gfarm.api.zoo.model.onetimeoffer;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.ZooType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;

import java.util.Map;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.registry.RegistryMap;

/**
 * Builds one OneTimeOffer per info, grouped by zoo type; a bought offer gives its content and
 * stays sold.
 */
public class OneTimeOffers extends ZooAdapter {

	@Info("oneTimeOffers")
	public InfoSet<OneTimeOfferInfo> infos;

	public final RegistryMap<OneTimeOffer, String> offers = LangHelper.registryMap();

	/**
	 * Filled on demand by getOffers and holds the same offer objects as offers, split by
	 * info.type.
	 */
	final Map<ZooType, RegistryMap<OneTimeOffer, String>> typeOffers = LangHelper.createMap();

	@Override
	public void start() {
		super.start();
		createOffers();
	}

	@Override
	public void clear() {
		super.clear();
		for (OneTimeOffer offer : offers) {
			offer.sold.setFalse();
		}
	}

	/**
	 * Builds only while offers is empty, so load and start create them once.
	 */
	void createOffers() {
		// load relies on this build, because it looks offers up by info id straight afterwards.
		if (!offers.isEmpty()) {
			return;
		}
		for (OneTimeOfferInfo info : infos) {
			OneTimeOffer offer = context.getBean(OneTimeOffer.class);
			offer.offers = this;
			offer.info = info;
			// The offer is passed as the purchase handler, so its onPurchase, and through it
			// consume, is called for this sku.
			offer.sku.configure(info.skuId, offer, zoo.executor);
			offer.resources.add(ResourceType.MONEY, info.money);
			offer.resources.add(ResourceType.TOKEN, info.tokens);
			offer.resources.add(ResourceType.RUBIES, info.rubies);
			offer.resources.add(ResourceType.PEARL, info.pearls);
			offer.resources.add(ResourceType.MAGIC_DUST, info.magicDust);
			if (!StringHelper.isEmpty(info.decoration)) {
				offer.decoration = zoo.buildingApi.buildings.getById(info.decoration);
			}
			if (!StringHelper.isEmpty(info.energyBooster)) {
				offer.boosterInfo = zoo.energy.boosterInfos.getById(info.energyBooster);
			}
			offers.add(offer);
			getOffers(info.type).add(offer);
		}
	}

	/**
	 * Never returns null: a type without offers gets an empty registry.
	 */
	public RegistryMap<OneTimeOffer, String> getOffers(ZooType type) {
		RegistryMap<OneTimeOffer, String> registry = typeOffers.get(type);
		if (registry == null) {
			typeOffers.put(type, registry = LangHelper.registryMap());
		}
		return registry;
	}

	void consume(OneTimeOffer offer) {
		// Credits the whole resource bundle as oneTimeOfferPurchase income, with the offer as the
		// source.
		resources.add(IncomeType.oneTimeOfferPurchase, offer, offer.resources);
		if (offer.decoration != null) {
			zoo.warehouse.storeBuilding(offer.decoration);
		}
		if (offer.containsBooster()) {
			zoo.energy.addBooster(offer.boosterInfo, offer.info.energyBoosterCount, true);
		}
		// Set before save, so the saved array already includes this offer.
		offer.sold.setTrue();
		save();
	}

	@Override
	public void save(DataIO out) {
		Array<OneTimeOfferInfo> soldInfos = LangHelper.array();
		for (OneTimeOffer offer : offers) {
			if (offer.sold.isTrue()) {
				soldInfos.add(offer.info);
			}
		}
		// Only sold infos are written, as id hashes; unsold offers leave no trace in the save.
		out.writeIdHashArray(soldInfos);
	}

	@Override
	public void load(DataIO in) {
		createOffers();
		Array<OneTimeOfferInfo> soldInfos = LangHelper.array();
		// Hashes are matched against infos, and createOffers above made an offer for each info, so
		// getByKey can find every one that comes back.
		in.readIdHashArraySafe(infos, soldInfos);
		for (OneTimeOfferInfo info : soldInfos) {
			offers.getByKey(info.id).sold.setTrue();
		}
	}
}
