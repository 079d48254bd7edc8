/*
 * Keeps one LibrarySpecies entry per species in the species book, each with its sell prices bound
 * to the zoo's resources and a gene list built from the species info. Entries are created on start
 * or on load when the registry is empty. They become owned when a species is added to a habitat,
 * stored in the warehouse, or found in the zoo stats on a level change or start. Ownership and the
 * new flags are persisted through LibrarySerializer by calling save after each change. The
 * registry is kept sorted by rarity and then with owned species first.
 */
package com.cm.gfarm.api.zoo.model.library.impl;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.GeneInfo;
import com.cm.gfarm.api.species.model.info.SpeciesBookInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAdd;
import com.cm.gfarm.api.zoo.model.library.Gene;
import com.cm.gfarm.api.zoo.model.library.Library;
import com.cm.gfarm.api.zoo.model.library.LibraryInfo;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.stats.Stats;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseStore;

import java.util.Comparator;

import lorvario.common.api.unit.model.UnitManagerEvent;
import lorvario.context.LazyProxy;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.RegistryMapView;
import lorvario.util.lang.registry.impl.RegistryMapImpl;

public class LibraryImpl extends ZooAdapter implements Library {

	@Info
	public LazyProxy<LibraryInfo> libraryInfo;
	
	/**
	 * Entries are keyed by species info id, and lookups by SpeciesInfo or by id go through this
	 * key.
	 */
	public final RegistryMap<LibrarySpecies, String> librarySpecies = RegistryMapImpl.createMap();
	
	@Autowired
	public LibrarySerializer serializer;
	
	@Autowired
	public SpeciesApi speciesApi;
	
	int[] rpLevels;
	
	/**
	 * Sorts by rarity ordinal, then puts owned before unowned within one rarity. For example, two
	 * species of the same rarity, one owned and one not, compare as -1, while species of different
	 * rarities are never reordered by ownership.
	 */
	protected Comparator<LibrarySpecies> librarySpeciesComparator = new Comparator<LibrarySpecies>() {
		@Override
		public int compare(LibrarySpecies o1, LibrarySpecies o2) {
			int result = o1.info.rarity.ordinal() - o2.info.rarity.ordinal();
			if ( result == 0 ) {
				if ( o1.isOwned() ) {
					if ( !o2.isOwned() ) {
						result = -1;
					}
				}
				else {
					if ( o2.isOwned() ) {
						result = 1;
					}
				}
			}
			return result;
		}
	};

	@Override
	public LibrarySpecies addLibrarySpecies(SpeciesInfo speciesInfo) {
		// Each species may be added once only, because its id is the registry key.
		assert !librarySpecies.containsKey(speciesInfo.id);
		
		LibrarySpecies librarySpecies = new LibrarySpecies();
		librarySpecies.library = this;
		librarySpecies.info = speciesInfo;
		
		librarySpecies.sellPrice.setType(ResourceType.MONEY);
		librarySpecies.sellPrice.bind(resources);
		librarySpecies.sellPrice.setAmount(librarySpecies.info.refund);
		// The adult sell price filter is on only from the zoo level in sellSpeciesUnlockLevel
		// onward. updateSpecies refreshes it when the level changes.
		boolean filter = zoo.getLevelValue() >= zooInfo.sellSpeciesUnlockLevel;
		librarySpecies.sellPrice.setFilter(filter);
		
		librarySpecies.babySellPrice.setType(ResourceType.MONEY);
		librarySpecies.babySellPrice.bind(resources);
		librarySpecies.babySellPrice.setAmount(librarySpecies.info.refundBaby);
		
		// The initial profit rate is the raw profit from the info.
		// getSpeciesProfitRate(SpeciesInfo) later reads it back from here.
		int profit = getSpeciesProfitRate(librarySpecies);
		librarySpecies.profitRate.setInt(profit);


		// Creates one Gene per gene index of the species, in index order, each linked back to this
		// library and species.
		int[] geneIndices = speciesInfo.getGeneIndices();
		for (int i = 0, size = geneIndices.length; i < size; i++) {
			Gene gene = new Gene();
			int geneIndex = geneIndices[i];
			gene.info = speciesApi.getGeneInfo(geneIndex);
			gene.library = this;
			gene.species = librarySpecies;
			librarySpecies.genes.add(gene);
		}
		
		this.librarySpecies.add(librarySpecies);
		fireEvent(ZooEventType.librarySpeciesAdd, librarySpecies);
		return librarySpecies;
	}

	/**
	 * Returns true if any book combination produces this species and both parents A and B are
	 * owned. The scan runs from the last combination to the first and stops at the first match.
	 */
	public boolean canProduce(SpeciesInfo speciesInfo) {
		SpeciesBookInfo bookInfo = speciesApi.bookInfo;
		for (int i = bookInfo.combinationsChildIndices.length - 1; i >= 0; i--) {
			if (bookInfo.combinationsChildIndices[i] == speciesInfo.getIndex()) {
				int parentIndex = bookInfo.combinationsParentAIndices[i];
				if (getLibrarySpecies(speciesApi.getSpeciesInfo(parentIndex).id).isOwned() ) {
					parentIndex = bookInfo.combinationsParentBIndices[i];
					if (getLibrarySpecies(speciesApi.getSpeciesInfo(parentIndex).id).isOwned() ) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	@Override
	public void clear() {
		super.clear();
		// The price bindings are released before the entries are discarded, so the bound prices
		// stop depending on the zoo resources.
		for (int i = 0; i < librarySpecies.size(); i++) {
			LibrarySpecies librarySpeciesItem = librarySpecies.get(i);
			librarySpeciesItem.babySellPrice.unbindSafe();
			librarySpeciesItem.sellPrice.unbindSafe();
		}
		librarySpecies.clear();
	}

	@Override
	public GeneInfo findGeneInfo(LibrarySpecies librarySpecies, int geneSlotId) {
		GeneInfo geneInfo = null;
		// An out-of-range slot yields null rather than an array index error.
		if (librarySpecies.info.getGeneIndices().length > geneSlotId) {
			int geneIndex = librarySpecies.info.getGeneIndices()[geneSlotId];
			geneInfo = speciesApi.getGeneInfo(geneIndex);
		}
		return geneInfo;
	}

	@Override
	public LibrarySpecies getLibrarySpecies(SpeciesInfo speciesInfo) {
		return librarySpecies.getByKey(speciesInfo.id);
	}

	@Override
	public LibrarySpecies getLibrarySpecies(String id) {
		assert id != null;
		return librarySpecies.getByKey(id);
	}

	@Override
	public RegistryMapView<LibrarySpecies, String> getLibrarySpecies() {
		return librarySpecies;
	}

	@Override
	public int getLibrarySpeciesCount() {
		return librarySpecies.getSize();
	}

	@Override
	public int getOwnedLibrarySpeciesCount() {
		return getOwnedLibrarySpeciesCount(null);
	}

	@Override
	public int getOwnedLibrarySpeciesCount(LibrarySpecies plusOne) {
		int result = 0;
		for (int i = librarySpecies.getSize() - 1; i >= 0; i--) {
			LibrarySpecies librarySpeciesImpl = librarySpecies.get(i);
			if ( librarySpeciesImpl.owned.getBoolean() || librarySpeciesImpl == plusOne ) {
				result++;
			}
		}
		return result;
	}

	@Override
	public LibrarySerializer getSerializer() {
		return serializer;
	}

	@Override
	public int getSpeciesProfitRate(SpeciesInfo speciesInfo) {
		String id = speciesInfo.id;
		// Known species report the profit rate held on their entry. Species not in the library
		// fall back to the info profit.
		if (librarySpecies.containsKey(id)) {
			LibrarySpecies set = librarySpecies.getByKey(id);
			return set.profitRate.getInt();
		}
		
		return speciesInfo.profit;
	}

	@Override
	public int getSpeciesProfitRate(LibrarySpecies librarySpecies) {
		return librarySpecies.info.profit;
	}

	@Override
	public void init() {
		super.init();
		receiveBroadcasts = true;
		// After init, the registry's own comparator keeps entries in rarity and owned order.
		librarySpecies.setComparator(librarySpeciesComparator);
	}

	protected void initLibrarySpecies() {
		SpeciesBookInfo bookInfo = speciesApi.bookInfo;
		for (int i = 0; i < bookInfo.species.length; i++) {
			addLibrarySpecies(bookInfo.species[i].species);
		}
	}
	
	/**
	 * Adds every library species of the given rarity to the list. With includeProducible set, it
	 * also adds other species of that rarity that canProduce allows, using an identity check to
	 * skip duplicates.
	 */
	@Override
	public void listSpecies(SpeciesRarity rarity, boolean includeProducible, Array<SpeciesInfo> list) {		
		for (int i = 0; i < librarySpecies.size(); i++) {
			LibrarySpecies set = librarySpecies.get(i);
			if (set.info.rarity == rarity) {
				list.add(set.info);
			}
		}
		if (includeProducible) {
			for (SpeciesInfo info : speciesApi.getSpeciesInfoSet().getList()) {
				if (info.rarity == rarity) {
					if (!list.contains(info, true) && canProduce(info)) {
						list.add(info);
					}
				}
			}
		}
	}

	@Override
	protected void onLevelChange(int level) {
		updateSpecies();
	}

	@Override
	protected void onZooEvent(UnitManagerEvent event, ZooEventType eventType) {
		super.onZooEvent(event, eventType);
		switch (eventType) {
		case speciesAdd: 
			SpeciesAdd eventPayload = event.getPayload();
			LibrarySpecies librarySpecies = getLibrarySpecies(eventPayload.species.librarySpecies.info);
			// setNew must come before setOwned, because setNew(true) is ignored once a species is
			// owned.
			librarySpecies.setNew(true);
			setOwned(librarySpecies, true);
			break;
		case warehouseStore:
			WarehouseStore warehouseEventPayload = event.getPayload();
			LibrarySpecies librarySpecies2 = warehouseEventPayload.slot.species;
			// Slots without a species are skipped.
			if (librarySpecies2!=null) {
				librarySpecies2.setNew(true);
				setOwned(librarySpecies2, true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void resetNewFlags() {
		for (int i = 0, size = librarySpecies.size(); i < size; i++) {
			librarySpecies.get(i).newSpecies = false;
		}
		save();
	}

	@Override
	public void setNew(LibrarySpecies librarySpecies, boolean b) {
		// A species may be marked new only while it is unowned, but the flag can be cleared at any
		// time. The XOR means save runs only when the value really changes.
		if (!librarySpecies.isOwned() || !b) {
			assert this.librarySpecies.contains(librarySpecies);
			if (librarySpecies.newSpecies ^ b) {
				librarySpecies.newSpecies = b;
				save();
			}
		}
	}

	@Override
	public void setOwned(LibrarySpecies librarySpecies, boolean sort) {
		assert this.librarySpecies.contains(librarySpecies);
		if (!librarySpecies.owned.getBoolean()) {
			librarySpecies.owned.setTrue();
			if (sort) {
				this.librarySpecies.sort(librarySpeciesComparator);
			}
			fireEvent(ZooEventType.librarySpeciesOwned, librarySpecies);
			save();
		}
	}

	@Override
	public void start() {
		super.start();
		// Load may already have filled the registry. Building it only when empty avoids adding a
		// species twice.
		if (librarySpecies.isEmpty()) {
			initLibrarySpecies();
		}
		
		updateSpecies();
	}
	
	void updateSpecies() {
		// Nothing runs while the zoo is loading, so ownership from stats is applied only once
		// loading has finished.
		if (!zoo.isLoading()) {
			int zooLevel = zoo.getLevelValue();
			Stats stats = zoo.stats;
			boolean filter = zooLevel >= zooInfo.sellSpeciesUnlockLevel;
			
			for (LibrarySpecies librarySpecies : this.librarySpecies) {
				if (!librarySpecies.owned.getBoolean() && stats.getSpeciesStats(librarySpecies.info.id).getSpeciesCount() > 0) {
					// Sorting is deferred here and done once after the loop.
					setOwned(librarySpecies, false);
				}
				
				librarySpecies.sellPrice.setFilter(filter);
			}
			librarySpecies.sort(librarySpeciesComparator);
		}
	}

}
