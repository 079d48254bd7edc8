/*
 * Runs a two-slot breeding lab: each slot keeps a sorted list of the species the zoo has alive or
 * stored, and the list stays in step with species stats events, while the player picks one species
 * per slot. Each selection recomputes which items in the other slot can be picked, rebuilds the
 * combine result through the species API when both slots are filled and results are shown, and
 * reprices the start cost. startExperiment charges that cost, picks a child, fills the shared
 * experiment result and grants research and experience points. init must run before start, which
 * binds the prices to resources.
 */
package com.cm.gfarm.api.zoo.model.lab.impl;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.CombineResult;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.lab.BreedPriceInfo;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.lab.LabConfig;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zoo.model.lab.LabInfo;
import com.cm.gfarm.api.zoo.model.lab.LabSlot;
import com.cm.gfarm.api.zoo.model.lab.LabSpecies;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;

import java.util.Comparator;

import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Info;
import lorvario.context.impl.annotations.LazyProxy;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryMap;

public class LabImpl extends ZooAdapter implements Lab {
    @Autowired
    LabSlot slot1;

    @Autowired
    LabSlot slot2;

    @Info
    LazyProxy<BreedPriceInfo> breedPriceInfo;
    
    @Autowired
    SpeciesApi speciesApi;
	
	@Info
	LazyProxy<LabInfo> info;
	
	/**
	 * updateResults reads startPrice here: -1 means the cost comes from the parents' breed prices,
	 * and any other value gives a cost of zero.
	 */
	final LabConfig config = new LabConfig();
	
	/**
	 * While false, no combine result is built, so the start price filter stays off.
	 */
	boolean showResults = true;
	/**
	 * The lab owns this object: it is disposed through speciesApi before a new one is created, and
	 * combineResultHolder is cleared first so viewers never see a disposed result.
	 */
	private CombineResult combineResult;
	
    /**
     * Sorts the slot lists in the order of SpeciesInfo.COMPARATOR applied to each item's species
     * info.
     */
    final Comparator<LabSpecies> speciesComparator = new Comparator<LabSpecies>() {

        @Override
        public int compare(LabSpecies o1, LabSpecies o2) {
            return SpeciesInfo.COMPARATOR.compare(o1.species.info, o2.species.info);
        }
    };
    
	/**
	 * A single instance is reused for every experiment. The holder points to it while a result is
	 * pending and is null otherwise.
	 */
	final LabExperimentResult experimentResult = new LabExperimentResult();
	final Holder<LabExperimentResult> experimentResultHolder = Holder.Impl.create();	
	final Holder<CombineResult> combineResultHolder = Holder.Impl.create();
	
	@Autowired
	LabSerializer serializer; 
	
	@Autowired
	Price startPrice;
	
	@Override
	public void init() {
		super.init();
		this.receiveBroadcasts = true;
		// Slots, result and config keep a back-reference to the lab, set once here.
		this.experimentResult.lab = this.slot1.lab = this.slot2.lab = this;
		this.experimentResult.sellPrice.setType(ResourceType.MONEY);
		this.slot1.list.setComparator(speciesComparator);
		this.slot2.list.setComparator(speciesComparator);
		// Money with amount zero until two distinct species are selected.
		this.startPrice.set(ResourceType.MONEY, 0);
		this.config.lab = this;
	}
	
    @Override
	public void clear() {
		super.clear();
		this.slot1.clear();
		this.slot2.clear();
		this.experimentResultHolder.setNull();
	}
	@Override
	public void start() {
		super.start();
		// Only species with at least one animal alive or stored get a lab entry; the rest are
		// skipped.
		for(SpeciesStats2 speciesStats : zoo.stats.species) {
			if (speciesStats.speciesCount.getInt() <= 0 && speciesStats.stored.getInt() <= 0) {
				continue;
			}
			syncSpecies(speciesStats.librarySpecies, true);
		}
		this.experimentResult.sellPrice.bind(this.resources);
		this.startPrice.bind(this.resources);
		
		// Selecting null in both slots also resets the selectable flags, the prev/next flags and
		// the start price.
		this.selectSpecies(this.slot1, null);
		this.selectSpecies(this.slot2, null);
	}

	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType type) {
		switch (type) {
			case statsSpeciesModified:
				SpeciesStats2 stats = event.getPayload();
				// only modification types 0 and 1 affect the lab species lists
				if (stats.lastModifiedType == 0 ||
					stats.lastModifiedType == 1) 
				{
					// A positive summand takes the add path; otherwise the removal path drops the
					// entry only once the count and the stored amount both reach zero.
					syncSpecies(stats.librarySpecies, stats.lastModifiedSummand > 0);
				}
			break;
		}
	}

	/**
	 * Returns 0 for null. Otherwise the amount comes from the breed price table, keyed by the
	 * parent's rarity and research level.
	 */
	int getBreedPrice(LibrarySpecies parent) {
		int result = 0;
		if (parent != null) {
			int level = parent.research.getLevel();
			BreedPriceInfo info = breedPriceInfo.get();
			result = info.getAmount(parent.info.rarity, level);
		}
		return result;
	}
	
	/**
	 * Picks the first selectable item in sorted order; leaves the slot unchanged when none is
	 * selectable.
	 */
	void selectFirst(LabSlot slot) {
		for (int i = 0; i < slot.list.size(); i++) {
			LabSpecies item = slot.list.get(i);
			if (item.selectible.getBoolean()) {
				slot.selectSpecies(item);
				break;
			}
		}
	}
	
	void syncSpecies(LibrarySpecies species, boolean added) {
		syncSpecies(slot1, species, added);
		syncSpecies(slot2, species, added);
	}
	
	/**
	 * An existing id is left as is, so repeated additions never duplicate an entry. A removed
	 * entry is marked orphan, and it stays selected while an experiment result is shown until
	 * discardExperimentResult replaces it.
	 */
	void syncSpecies(LabSlot slot, LibrarySpecies species, boolean added) {
		RegistryMap<LabSpecies, String> list = slot.list;
		String id = species.getId();
		if (added) {
			// add
			if (!list.containsKey(id)) {
				LabSpecies labSpecies = new LabSpecies();
				labSpecies.lab = this;
				labSpecies.slot = slot;
				labSpecies.species = species;
				labSpecies.selectible.setTrue();
				list.add(labSpecies);
			}
		} else {
			// remove
			assert list.containsKey(id);
			SpeciesStats2 stats = this.zoo.stats.getSpeciesStats(id);
			int n = stats.speciesCount.getInt() + stats.stored.getInt();
			if (n == 0) {
				LabSpecies labSpecies = list.removeKey(id);
				labSpecies.orphan = true;
				// if item is currently selected and no experiment result is shown,
				// reset the selection
				if (slot.species.is(labSpecies) && experimentResultHolder.isNull()) {
					this.selectSpecies(slot, null);
				}
			}
		}
	}
	

	@Override
	public void selectSpecies(LabSlot slot, LabSpecies species) {
		slot.species.set(species);
		LibrarySpecies libSpecies;
		if (species == null) {
		    libSpecies = null;
		} else {
		    libSpecies = species.species;
		}

		LabSlot otherSlot = getOtherSlot(slot);
		for (LabSpecies item : otherSlot.list) {
			// An item is blocked only when it has the same library species as a selectable choice
			// in this slot; for example, choosing lion in slot1 blocks lion in slot2 and leaves
			// every other item open.
			boolean selectible = species == null || !species.selectible.getBoolean() || item.species != libSpecies;
			item.selectible.setBoolean(selectible);
		}
		
		updateSelectible(slot);
		updateSelectible(otherSlot);
		updateResults();
	}
	
	void updateResults() {
	    if (combineResult != null) {
	        combineResultHolder.setNull();
	        speciesApi.disposeCombineResult(combineResult);
	        combineResult = null;
	    }
	    
	    if (showResults) {
	        LabSpecies s1 = slot1.species.get();
	        LabSpecies s2 = slot2.species.get(); 
	        if (s1 != null && s2 != null) {
                combineResult = speciesApi.createCombineResult(s1.species.info, s2.species.info, null);
	            combineResultHolder.set(combineResult);
	            fireEvent(ZooEventType.combineResultCalculated, combineResult);
	        }
	    }
		
	    LabSpecies s1 = slot1.species.get();
	    LabSpecies s2 = slot2.species.get(); 
		int price = config.startPrice;
		// Both slots must hold different species; picking the same species twice gives no price.
		boolean speciesSet = (s1 != null && s2 != null && s1.species != s2.species);
		if (price == -1 && speciesSet) {
		    int priceA = getBreedPrice(s1.species);
		    int priceB = getBreedPrice(s2.species);
			// The dearer parent sets the cost: breed prices 30 and 50 give 50.
			price = Math.max(priceA, priceB);
		} else {
			price = 0;
		}
		startPrice.setAmount(price);

		// The price filter turns on only while a breedable pair is set, results are shown, no
		// result is pending and the combine result has at least one possible child.
		boolean filter = speciesSet && showResults && 
				experimentResultHolder.isNull() && 
				combineResult != null &&
				combineResult.hasPossibleResults();
		startPrice.setFilter(filter);
	}
	
	LabSlot getOtherSlot(LabSlot slot) {
		assert slot != null && (slot1 == slot || slot2 == slot);
		return slot1 == slot ? slot2 : slot1;
	}
	

    @Override
    public LabSlot getSlot1() {
        return slot1;
    }

    @Override
    public LabSlot getSlot2() {
        return slot2;
    }
	
	@Override
	public Price getStartPrice() {
		return startPrice;
	}
	
	@Override
	public void startExperiment() {
		// Requires an available start price, which depends on the filter set in updateResults.
		validate(startPrice.isAvailable());
		startPrice.subtract();
		
		// Draws from the combine result that updateResults built. A child id set in config then
		// replaces the random pick.
		speciesApi.selectRandomChild(combineResult, randomizer.random, null);
		if (config.childSpeciesId != null) {
		    combineResult.child = speciesApi.getSpeciesInfo(config.childSpeciesId);
		}
		
		setExperimentResult();
		
		fireEvent(ZooEventType.speciesBreed, experimentResult);
		// The config is reset after the event, so a child id override applies to one experiment
		// only.
		config.reset();

		LabInfo nfo = info.get();
		int rp = nfo.speciesRpBreed;
		this.experimentResult.parent1.species.addRp(rp);
		this.experimentResult.parent2.species.addRp(rp);
		// Example: speciesRpBreed 5 and zpMultiplier 3 give each parent 5 RP and the player 3 × 5
		// × 2 = 30 XP.
		int xp = nfo.zpMultiplier * rp * 2;
		addXp(xp);
		// The result holder is now set, so this call rebuilds the combine result and leaves the
		// price filter off.
		updateResults();
	}
	
	@Override
	public HolderView<LabExperimentResult> getExperimentResult() {
		return experimentResultHolder;
	}
	
	@Override
	public Holder<CombineResult> getCombineResult() {
        return combineResultHolder;
    } 
	
	/**
	 * Fills the result only when a child has been chosen. The sell price is indexed by the child's
	 * rarity ordinal, and the lab state is saved right away.
	 */
	void setExperimentResult() {
	    if (combineResult != null && combineResult.child != null) {
	        experimentResult.parent1 = slot1.species.get();
	        experimentResult.parent2 = slot2.species.get();
	        experimentResult.child = combineResult.child;
	        experimentResult.incubationTime = zoo.incubators.getIncubationTime(combineResult.child);
	        int sellPrice = info.get().sellPrices[combineResult.child.rarity.ordinal()];
	        experimentResult.sellPrice.setAmount(sellPrice);
	        experimentResultHolder.set(experimentResult);
	        save();
	    } else {
	        experimentResultHolder.setNull();
	    }
	}

	@Override
	public LabSerializer getSerializer() {
		return serializer;
	}	
	
	/**
	 * Selecting the parents rebuilds the combine result before the stored child is chosen. If
	 * results are hidden, no combine result exists and the pending result stays null.
	 */
	void setDeserializedResult(SpeciesInfo parentA, SpeciesInfo parentB, SpeciesInfo child){
		experimentResult.parent1 = resolveLabSpecies(slot1, parentA);
		experimentResult.parent2 = resolveLabSpecies(slot2, parentB);
		this.selectSpecies(slot1, experimentResult.parent1);
		this.selectSpecies(slot2, experimentResult.parent2);
		if (combineResult != null) {
		    speciesApi.selectChild(combineResult, child);
		}
		setExperimentResult();
	}
	
	/**
	 * When the slot list no longer has the species, this builds a detached orphan entry so the
	 * saved parents can still be shown; the entry is not added to the list.
	 */
	LabSpecies resolveLabSpecies(LabSlot slot, SpeciesInfo speciesInfo){
		LabSpecies result = slot.list.findByKey(speciesInfo.id);
		if (result == null) {
			result = new LabSpecies();
			result.orphan = true;
			result.lab = this;
			result.slot = slot;
			result.species = zoo.library.getLibrarySpecies(speciesInfo);
			result.selectible.setTrue();
		}
		return result;
	}
		
	@Override
	public void discardExperimentResult() {
		// Callers may only discard while a result is pending.
		assert this.experimentResultHolder.is(this.experimentResult);
		this.experimentResultHolder.setNull();

		updateResults();
		// Orphaned selections move to the first list item, or to null when the list is empty.
		removeOrphanSpecies(slot1);
		removeOrphanSpecies(slot2);
		
		save();
	}
	
	void removeOrphanSpecies(LabSlot slot){
		LabSpecies species = slot.species.get();
		if (species != null && species.orphan) {
			if (slot.list.size() > 0) {
				species = slot.list.get(0);
			}
			else {
				species = null;
			}
			selectSpecies(slot, species);
		}
	}
	
	@Override
	public LabConfig getConfig() {
		return config;
	}	
	
	void updateSelectible(LabSlot slot) {
	    slot.nextSelectible.setBoolean(slot.canSelectNext());
	    slot.prevSelectible.setBoolean(slot.canSelectPrev());
	}

    @Override
    public void showResults(boolean show) {
        // Every toggle rebuilds or clears the combine result and reprices the start cost.
        this.showResults = show;
        updateResults();        
    }
}
