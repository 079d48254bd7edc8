/*
 * Keeps one LibrarySpecies per species info, keyed by species id, and tracks whether each is
 * owned, its new flag and its sell prices. start fills the registry from the species API, but only
 * when it is empty, then updates ownership and prices from zoo stats. Zoo events for species
 * added, warehouse stores and aquarium additions mark entries new and owned. The first time an
 * entry becomes owned, an event fires and a save runs. The registry is kept sorted with known
 * species first, then by rarity, then by name. Only owned entries and their new flags are saved;
 * load reads them back once the registry is built and handles older layouts by version.
 */
package com.cm.gfarm.api.zoo.model.library;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.GeneInfo;
import com.cm.gfarm.api.species.model.info.SpeciesBookInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.aquarium.AquaCell;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAdd;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;
import com.cm.gfarm.api.zoo.model.stats.Stats;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerAdapter;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseStore;

import java.util.Comparator;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.LazyProxy;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.RegistryMapImpl;
import lorvario.util.net.http.HttpResponse;

/**
 * Zoo library of all species, tracking which of them are owned
 */
public class Library extends ZooAdapter {

    @Info
    public LazyProxy<LibraryInfo> libraryInfo;

    @Autowired
    public SpeciesApi speciesApi;

    /**
     * Registry keyed by species id string. Its order is the comparator order, and save, the debug
     * table and index-based loops all rely on that order.
     */
    public final RegistryMap<LibrarySpecies, String> librarySpecies = RegistryMapImpl.createMap();

    public Library() {
    }

    @Override
    public void init() {
        super.init();
        // The comparator has to be set here, before start fills and sorts the registry.
        librarySpecies.setComparator(librarySpeciesComparator);
    }

    @Override
    public void start() {
        super.start();
        // Entries have to exist before updateSpecies runs, because it only loops over entries
        // already in the registry.
        initLibrarySpecies();
        updateSpecies();
    }



    /**
     * Fills the registry from every species info once; any later call finds it non-empty and does
     * nothing. Synchronizing on the registry stops two callers of this method from both seeing it
     * empty and adding each species twice.
     */
    void initLibrarySpecies() {
        synchronized (librarySpecies) {
            if (librarySpecies.isEmpty()) {
                for (SpeciesInfo speciesInfo : speciesApi.speciesInfoSet) {
                    addLibrarySpecies(speciesInfo);
                }
            }
        }
    }

    @Override
    protected void onLevelChange(int index) {
        // A level change can cross the sell unlock level, so the sell price filters are worked out
        // again.
        updateSpecies();
    }

    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        super.onZooEvent(event, type);
        switch (type) {
            // setNew runs before setOwned because setNew ignores true once the species is owned.
            // In the other order the new flag would never be set for a species owned for the first
            // time.
            case speciesAdd:
                LibrarySpecies ls = getLibrarySpecies(((SpeciesAdd)event.getPayload()).species.librarySpecies.info);
                ls.setNew(true);
                setOwned(ls, true);
                break;
            // The species count changed, and the sell price depends on how the count compares with
            // sellCountLimit.
            case statsSpeciesModified:
                SpeciesStats2 speciesStats = (SpeciesStats2) event.getPayload();
                updateSellPrice(speciesStats.librarySpecies);
                break;
            case warehouseStore:
                WarehouseStore warehouseStore = (WarehouseStore) event.getPayload();
                // A warehouse slot may hold no species; in that case ownership is left unchanged.
                LibrarySpecies s = warehouseStore.slot.species;
                if (s != null) {
                    s.setNew(true);
                    setOwned(s, true);
                }
                break;
            case aquariumSpeciesAdd:
                AquaCell aquaCell =  (AquaCell) event.getPayload();
                LibrarySpecies librarySpecies = getLibrarySpecies(aquaCell.species);
                librarySpecies.setNew(true);
                setOwned(librarySpecies, true);
                break;
        }
    }

    public void updateSellPrice(Species species) {
        if (species != null) {
            LibrarySpecies ls = getLibrarySpecies(species.librarySpecies.info);
            updateSellPrice(ls);
        }
    }

    void updateSpecies() {
        // While the zoo is loading this returns without changes; start or a later level change
        // repeats the pass.
        if (zoo.isLoading()) {
            return;
        }

        Stats zooStats = zoo.stats;
        int level = zoo.getLevelValue();
        boolean sellSpeciesUnlocked = level >= zooInfo.sellSpeciesUnlockLevel;
        for (LibrarySpecies ls : librarySpecies) {
            SpeciesStats2 stats = zooStats.getSpeciesStats(ls.info.id);
            // Species that zoo stats show in the zoo but are not flagged as owned are marked owned
            // with resort false, because one sort runs after the loop.
            if (!ls.owned.getBoolean()) { // not owned yet
                if (stats.getSpeciesCount() > 0) {
                    setOwned(ls, false);
                }
            }

            updateSellPrice(ls);
            ls.sellPrice.setFilter(sellSpeciesUnlocked);
        }

        librarySpecies.sort(librarySpeciesComparator);
    }

    public int getLibrarySpeciesCount() {
        return librarySpecies.getSize();
    }

    public LibrarySpecies getLibrarySpecies(SpeciesInfo info) {
        initLibrarySpecies();
        return librarySpecies.getByKey(info.id);
    }

    /**
     * Builds an entry whose sell and baby sell prices are in money and bound to the zoo resources.
     * The sell price is shown only once the zoo level reaches sellSpeciesUnlockLevel, and the baby
     * price is fixed at refundBaby. The entry also gets one Gene per gene index of the info. It is
     * added to the registry and librarySpeciesAdd fires.
     */
    public LibrarySpecies addLibrarySpecies(SpeciesInfo info) {
        LibrarySpecies ls = new LibrarySpecies();
        ls.library = this;
        ls.info = info;

        //sell price
        ls.sellPrice.setType(ResourceType.MONEY);
        ls.sellPrice.bind(resources);
        ls.sellPrice.setFilter(zoo.getLevelValue() >= zooInfo.sellSpeciesUnlockLevel);

        //baby sell price
        ls.babySellPrice.setType(ResourceType.MONEY);
        ls.babySellPrice.bind(resources);
        ls.babySellPrice.setAmount(ls.info.refundBaby);

        // The profit rate starts as info.profit; the SpeciesInfo overload below reads this stored
        // value back.
        int profitRate = getSpeciesProfitRate(ls);
        ls.profitRate.setInt(profitRate);

        // Genes keep the order of the info's gene indices, so getGene(i) and findGeneInfo(i) refer
        // to the same gene.
        int[] genes = info.getGeneIndices();
        for (int i = 0, len = genes.length; i < len; i++) {
            Gene gene = new Gene();
            int geneIndex = genes[i];
            gene.info = speciesApi.getGeneInfo(geneIndex);
            gene.library = this;
            gene.species = ls;
            ls.genes.add(gene);
        }

        librarySpecies.add(ls);
        fireEvent(ZooEventType.librarySpeciesAdd, ls);
        return ls;
    }

    /**
     * The full refund is offered when the species has no sell limit (0) or the zoo holds more than
     * the limit; otherwise the price is 0. Example: with limit 2, a count of 3 gives the refund
     * and a count of 2 gives 0.
     */
    private void updateSellPrice(LibrarySpecies ls) {
        if (ls != null) {
            String id = ls.info.getId();
            Stats zooStats = zoo.stats;
            SpeciesStats2 stats = zooStats.getSpeciesStats(id);
            int sellCountLimit = ls.info.sellCountLimit;
            int count = stats.getSpeciesCount();
            if (sellCountLimit == 0 || sellCountLimit < count) {
                ls.sellPrice.setAmount(ls.info.refund);
            } else {
                ls.sellPrice.setAmount(0L);
            }
        }
    }

    public LibrarySpecies getLibrarySpecies(String speciesId) {
        initLibrarySpecies();
        return librarySpecies.getByKey(speciesId);
    }

    /**
     * Returns null when index is at or beyond the number of gene indices.
     */
    public GeneInfo findGeneInfo(LibrarySpecies ls, int index) {
        GeneInfo result = null;
        if (ls.info.getGeneIndices().length > index) {
            int id = ls.info.getGeneIndices()[index];
            result = speciesApi.getGeneInfo(id);
        }
        return result;
    }

    public int getSpeciesProfitRate(LibrarySpecies ls) {
        return ls.info.profit;
    }

    /**
     * Uses the library entry's stored profit rate and falls back to info.profit when no entry
     * exists for the id, for example before the registry is filled.
     */
    public int getSpeciesProfitRate(SpeciesInfo info) {
        int profit;
        String id = info.id;
        if (librarySpecies.containsKey(id)) {
            LibrarySpecies e = librarySpecies.getByKey(id);
            profit = e.profitRate.getInt();
        } else {
            profit = info.profit;
        }
        return profit;
    }

    /**
     * Sorts species known through ownership or the current lab result ahead of unknown ones, then
     * by rarity enum order, then by name.
     */
    protected Comparator<LibrarySpecies> librarySpeciesComparator = new Comparator<LibrarySpecies>() {

        @Override
        public int compare(LibrarySpecies o1, LibrarySpecies o2) {
            int result = -LangHelper.compareBoolean(o1.isKnown(), o2.isKnown()); // known first
            if (result == 0) {
                result = LangHelper.compareEnum(o1.info.rarity, o2.info.rarity);
                if (result == 0) {
                    result = StringHelper.compare(o1.info.getName(), o2.info.getName());
                }
            }
            return result;
        }
    };

    /**
     * Only the first change to owned has any effect: an optional resort, the librarySpeciesOwned
     * event and a save. Callers pass false for resort when they sort once themselves afterwards.
     */
    public void setOwned(LibrarySpecies ls, boolean resort) {
        if (!ls.owned.getBoolean()) {
            ls.owned.setTrue();
            if (resort) {
                librarySpecies.sort(librarySpeciesComparator);
            }
            fireEvent(ZooEventType.librarySpeciesOwned, ls);
            save();
        }
    }

    /**
     * A true value is ignored for owned species, and the XOR skips the save when the flag already
     * equals value. Example: for an owned species setNew(true) returns early, while setNew(false)
     * still clears the flag.
     */
    public void setNew(LibrarySpecies ls, boolean value) {
        if (ls.isOwned() && value) {
            return;
        }
        if (ls.newSpecies ^ value) {
            ls.newSpecies = value;
            save();
        }
    }

    /**
     * Counts the given entry even if its owned flag is still false, so the count can include a
     * species that is about to be marked owned.
     */
    public int getOwnedLibrarySpeciesCount(LibrarySpecies newlyOwned) {
        int result = 0;
        for (int i = librarySpecies.getSize() - 1; i >= 0; i--) {
            LibrarySpecies ls = librarySpecies.get(i);
            if (ls.owned.getBoolean() || ls == newlyOwned) {
                result++;
            }
        }
        return result;
    }

    public int getOwnedLibrarySpeciesCount() {
        return getOwnedLibrarySpeciesCount(null);
    }


    @Override
    public void clear() {
        // The price holders are unbound from the resources before the entries are dropped.
        super.clear();
        for (int i = 0; i < librarySpecies.size(); i++) {
            LibrarySpecies ls = librarySpecies.get(i);
            ls.babySellPrice.unbindSafe();
            ls.sellPrice.unbindSafe();
        }
        librarySpecies.clear();
    }

    /**
     * Scans the book's parallel combination arrays for entries whose result index is this species'
     * index. It returns true as soon as both parents decoded from one combined key are owned, and
     * false if no combination qualifies.
     */
    public boolean canProduce(SpeciesInfo info) {
        SpeciesBookInfo bookInfo = speciesApi.bookInfo;
        int ownerIndex = info.getIndex();
        for (int combinationIndex = bookInfo.combinationsC.length - 1; combinationIndex >= 0; combinationIndex--) {
            int ownerIndex2 = bookInfo.combinationsC[combinationIndex];
            if (ownerIndex2 == ownerIndex) {
                int ab = bookInfo.combinationsAB[combinationIndex];
                SpeciesInfo fatherInfo = speciesApi.getParentAFromCombinedKey(ab);
                LibrarySpecies fatherSpecies = getLibrarySpecies(fatherInfo.id);
                if (fatherSpecies.isOwned()) {
                    SpeciesInfo motherInfo = speciesApi.getParentBFromCombinedKey(ab);
                    LibrarySpecies motherSpecies = getLibrarySpecies(motherInfo.id);
                    if (motherSpecies.isOwned()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Appends to result without clearing it: first the owned species of this rarity in registry
     * order, then, if includeProducible is set, species of this rarity that can be bred from owned
     * parents. The identity contains check stops an owned species from being added twice.
     */
    public void listSpecies(SpeciesRarity rarity, boolean includeProducible, Array<SpeciesInfo> result) {
        for (int i = 0; i < librarySpecies.size(); i++) {
            LibrarySpecies ls = librarySpecies.get(i);
            if (ls.info.rarity == rarity && ls.isOwned()) {
                result.add(ls.info);
            }
        }
        if (includeProducible) {
            InfoSet<SpeciesInfo> list = speciesApi.getSpeciesInfoSet();
            for (SpeciesInfo info : list.getList()) {
                if (info.rarity == rarity) {
                    if (!result.contains(info, true)) {
                        if (canProduce(info)) {
                            result.add(info);
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the field directly, skipping setNew's owned check, and saves once instead of once per
     * entry.
     */
    public void resetNewFlags() {
        for (int i = 0; i < librarySpecies.size(); i++) {
            librarySpecies.get(i).newSpecies = false;
        }
        save();
    }

    @Override
    public byte getVersion() {
        return 2;
    }

    @Override
    public void save(DataIO output) {
        output.writeShort(getOwnedLibrarySpeciesCount());
        for (int i = 0; i < getLibrarySpeciesCount(); i++) {
            LibrarySpecies ls = librarySpecies.get(i);
            if (ls.isOwned()) {
                output.writeIdHash(ls.info);
                output.writeBoolean(ls.newSpecies);
            }
        }
    }

    @Override
    public void load(DataIO input) {
        // The registry is built first so that each id read maps to an existing entry.
        initLibrarySpecies();

        InfoSet<SpeciesInfo> speciesInfoSet = speciesApi.getSpeciesInfoSet();

        int size = input.readSize();
        for (int i = 0; i < size; i++) {
            SpeciesInfo si = input.readIdHashSafe(speciesInfoSet);
            // Data below version 2 stores an owned flag but no new flag, so new defaults to false.
            // Version 2 stores only owned entries, so owned is true and the boolean read is the
            // new flag. Version 0 adds a short per entry, which is skipped.
            boolean newValue = version >= 2;
            if (version < 1) {
                input.readShort();
            }
            boolean owned = true;
            if (version < 2) {
                owned = input.readBoolean();
            } else {
                newValue = input.readBoolean();
            }

            // An id that no longer resolves is skipped only after its fields are read, which keeps
            // the stream aligned for the next entry.
            if (si != null) {
                LibrarySpecies ls = getLibrarySpecies(si);
                ls.owned.setBoolean(owned);
                ls.newSpecies = newValue;
            }
        }
        // Loaded ownership changes which species count as known, so the registry is sorted again.
        librarySpecies.sort(librarySpeciesComparator);
    }

    @Override
    public void processResponse(HttpResponse request, HtmlWriter writer) {
        writer.commandsForm("refresh");
        writer.propertyTable("ownedLibrarySpeciesCount", getOwnedLibrarySpeciesCount());

        ZooTriggerAdapter triggerAdapter = getBean(ZooTriggerAdapter.class);
        triggerAdapter.bind(zoo);
        TriggerInfo triggerInfo = new TriggerInfo();
        triggerInfo.trigger = ZooTriggerType.LIBRARY_SPECIES_HAVE;
        int count = triggerAdapter.getCount(triggerInfo);
        writer.p("species=%d", count);
        triggerAdapter.unbind();
        triggerAdapter.destroy();

        writer.tableHeader("#", "id", "rarity", "owned", "sellPrice");
        int index = 0;
        for (LibrarySpecies ls : librarySpecies) {
            writer.tr().td(++index).td(ls.getId()).td(ls.info.rarity).td(Boolean.valueOf(ls.isOwned())).td(ls.sellPrice.getTypeValue() + ":" + ls.sellPrice.getAmountValue()).endTr();
        }
        writer.endTable();
    }

    @Override
    public String getHttpPath() {
        return "/zoo-library";
    }


}
