/*
 * Holds species and gene reference data and answers breeding and placement queries over it. init
 * links each book entry to its species info, copies its rarity and counts sea species. It also
 * arranges for placement data to be loaded when the lazy placement object is created. Breeding
 * queries read two parallel arrays: combinationsAB holds packed parent-index pairs and
 * combinationsC holds the child index at the same position. Placement selections are kept per
 * thread, and reading placements blocks until loading has finished. Debug helpers settle a species
 * family in a habitat or an aquarium cell and then run a script batch that goes there.
 */
package com.cm.gfarm.api.species;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.species.impl.debug.SpeciesApiHtmlAdapter;
import com.cm.gfarm.api.species.impl.debug.placement.SpeciesPlacementEditor;
import com.cm.gfarm.api.species.model.CombineResult;
import com.cm.gfarm.api.species.model.SpeciesLayout;
import com.cm.gfarm.api.species.model.SpeciesPlacementSelection;
import com.cm.gfarm.api.species.model.SpeciesPlacements;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.filter.SpeciesInfoFilter;
import com.cm.gfarm.api.species.model.info.BookSpeciesInfo;
import com.cm.gfarm.api.species.model.info.GeneInfo;
import com.cm.gfarm.api.species.model.info.SpeciesBookInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.species.model.info.SpeciesRarityWeightsInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.aquarium.AquaCell;
import com.cm.gfarm.api.zoo.model.aquarium.AquaCellBabyState;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.BabySpeciesState;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesBase;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesMove;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesOrigin;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zoo.model.scripts.SetZooModeScript;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import java.util.Arrays;

import lorvario.common.api.info.InfoApi;
import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.pool.PoolApi;
import lorvario.common.gdx.api.AbstractGdxApi;
import lorvario.context.LazyProxy;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.ThreadLocalFactory;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectInt;

public class SpeciesApi extends AbstractGdxApi {

    public static final String SPECIES_PLACEMENTS_RESOURCE = "speciesPlacements";
    public static final String SPECIES_RESOURCE = "species";
    
    @Info
    public SpeciesBookInfo bookInfo;
    
    /**
     * Built from bookInfo.genes on the first call to getGeneInfoSet and cached afterwards.
     */
    InfoSet<GeneInfo> geneInfoSet;

    @Autowired
    public InfoApi infoApi;
    
    @Autowired
    public PoolApi poolApi;

    /**
     * Counted in init over the book entries that have a matching species info marked sea.
     */
    public int seaSpeciesCount;

    @Info(SPECIES_RESOURCE)
    public InfoSet<SpeciesInfo> speciesInfoSet;

    @Autowired
    public LazyProxy<SpeciesPlacementEditor> speciesPlacementEditor;

    @Autowired
    public LazyProxy<SpeciesPlacements> speciesPlacements;

    /**
     * Each thread gets its own selection, so getSpeciesPlacements(SpeciesInfo, BuildingSkinInfo)
     * can fill and reselect it without sharing state between threads.
     */
    public ThreadLocalFactory<SpeciesPlacementSelection> speciesPlacementSelection = ThreadLocalFactory.create(SpeciesPlacementSelection.class);
    
    @Info
    public LazyProxy<SpeciesRarityWeightsInfo> weightsInfo;
    
    @Info
    public ZooInfo zooInfo;

    @Override
    public void init() {
        super.init();

        if (debugApi != null) {
            debugApi.addAdapter(SpeciesApiHtmlAdapter.class, this, "/speciesApi");
        }

        for (BookSpeciesInfo bookSpeciesInfo : bookInfo.species) {
            // Book entries that have no matching species info are skipped and stay unlinked.
            SpeciesInfo speciesInfo = speciesInfoSet.findById(bookSpeciesInfo.id);
            if (speciesInfo != null) {
                speciesInfo.bookSpecies = bookSpeciesInfo;
                bookSpeciesInfo.species = speciesInfo;
                speciesInfo.rarity = bookSpeciesInfo.rarity;
                if (speciesInfo.sea) {
                    seaSpeciesCount++;
                }
            }
        }

        // Loading is deferred until the lazy proxy creates the placements. getSpeciesPlacements()
        // waits on this object's monitor until its loaded flag is set.
        speciesPlacements.onCreate(new Callable.CP<SpeciesPlacements>() {

            @Override
            public void call(SpeciesPlacements p) {
                p.load(infoApi.loadInfo(byte[].class, SPECIES_PLACEMENTS_RESOURCE));
            }
        });
    }

    public InfoSet<SpeciesInfo> getSpeciesInfoSet() {
        return speciesInfoSet;
    }
    
    public int getCombineWeight(SpeciesRarity a, SpeciesRarity b) {
        // The weights form a square table stored row by row, indexed by the rarity ordinals of a
        // and b. With four rarities, a at ordinal 1 and b at ordinal 2 would read index 1*4+2 = 6.
        return weightsInfo.get().weights[a.ordinal() * SpeciesRarity.values().length + b.ordinal()];
    }
    
    public int getCombineWeight(SpeciesRarity a, SpeciesRarity b, SpeciesRarity c) {
        // The weight of a child of rarity c is the sum of each parent's weight toward c.
        return getCombineWeight(a, c) + getCombineWeight(b, c);
    }

    public SpeciesInfo getSpeciesInfo(String id) {
        return speciesInfoSet.getById(id);
    }

    public SpeciesInfo findSpeciesInfo(String id) {
        return speciesInfoSet.findById(id);
    }

    public SpeciesInfo getSpeciesInfo(int index) {
        // Combined keys are decoded through this lookup by book position, so SpeciesInfo.getIndex
        // must equal the species' position in bookInfo.species for the keys to round-trip.
        return bookInfo.species[index].species;
    }

    public void createCombineResult(SpeciesInfo parentA, SpeciesInfo parentB, CombineResult res) {
        // Clearing first lets a caller reuse one CombineResult across calls.
        res.reset();

        res.parentA = parentA;
        res.parentB = parentB;

        // Identical parents always yield the parent itself with weight 1, without a table lookup.
        if (LangHelper.equals(parentA.id, parentB.id)) {
            res.addResult(parentA, 1);
        }
        else {
            int combinedKey = getParentsCombinedKey(parentA, parentB);
            // A negative index means the pair has no combinations, which leaves res empty.
            int index = getParentsCombinationsStartIndex(combinedKey);
            if (index >= 0) {
                // Equal keys are stored next to each other, and each one is a possible child; the
                // loop stops at the first different key or at the end of the array.
                while(index < bookInfo.combinationsAB.length && bookInfo.combinationsAB[index] == combinedKey) {
                    int childIndex = bookInfo.combinationsC[index];
                    SpeciesInfo child = getSpeciesInfo(childIndex);
                    int weight = getCombineWeight(parentA.rarity, parentB.rarity, child.rarity);
                    res.addResult(child, weight);
                    index++;                    
                }
            }
        }
    }
    
    public int getParentsCombinationsStartIndex(int combinedKey) {
        // combinationsAB must be sorted ascending. binarySearch may land on any one of several
        // equal keys, so the loop steps back to the first of them. On a miss it returns a negative
        // value, which the loop skips and which is returned unchanged.
        int index = Arrays.binarySearch(bookInfo.combinationsAB, combinedKey);
        // Trace: for keys [5,7,7,7,9], a search for 7 may return 2. The index moves to 1 (still
        // 7), then to 0 (5 differs), and is restored to 1. A hit at position 0 skips the loop
        // entirely.
        while(index > 0) {
            index--;
            if (bookInfo.combinationsAB[index] != combinedKey) {
                index++;
                break;
            }
        }
        return index;
    }
    
    public int getParentsCombinedKey(SpeciesInfo a, SpeciesInfo b) {
        int ai = a.getIndex();
        int bi = b.getIndex();
        // Swapping so the lower index comes first makes the key independent of parent order, so
        // (a,b) and (b,a) produce the same key.
        if (ai > bi) {
            int t= ai; ai = bi; bi = t; 
        }
        // Each index gets 15 bits, so indices must lie within 0..32767 or their bits would
        // overlap. For example, indices 3 and 10 give 3*32768 + 10 = 98314. The largest possible
        // key still fits in a positive int, so no key can be negative.
        return (ai << 15) | bi;
    }
    
    public SpeciesInfo getParentAFromCombinedKey(int combinedKey) {
        // Parent A is always the lower of the two indices, because the key was built after the
        // swap.
        return getSpeciesInfo(combinedKey >>> 15);
    }
    
    public SpeciesInfo getParentBFromCombinedKey(int combinedKey) {
        return getSpeciesInfo(combinedKey & 0x7FFF);
    }
    
    public int getParentACombinedKey(SpeciesInfo a) {
        // Together with getMaxPossibleCombinedKeyWithParentA, this gives the range of keys for all
        // pairs whose lower index is a's: a<<15 up to (a<<15)|0x7FFF.
        return a.getIndex() << 15;
    }
    
    public int getMaxPossibleCombinedKeyWithParentA(int parentACombinedKey) {
        return parentACombinedKey | 0x7FFF;
    }

    /**
     * Scans every combination linearly. An entry counts only when its child matches and both
     * parents pass the filter; parent B is tested first, and parent A only if B passes.
     */
    public boolean canProduce(SpeciesInfo child, Filter<SpeciesInfo> filter) {
        int childIndex = child.getIndex();
        boolean can = false;
        for (int i = 0; i < bookInfo.combinationsC.length; i++) {
            if (childIndex == bookInfo.combinationsC[i]) {
                int combinedKey = bookInfo.combinationsAB[i];
                if (filter.accept(getParentBFromCombinedKey(combinedKey))) {
                    // can is overwritten for each matching entry, and the loop breaks as soon as
                    // it is true, so the result is true when at least one pair passes both tests.
                    can = filter.accept(getParentAFromCombinedKey(combinedKey));
                    if (can) {
                        break;
                    }
                }
            }
        }
        return can;
    }
    
    /**
     * Returns the packed key of the first pair, in table order, that produces the child and passes
     * the filter. It returns -1 when none does, which cannot clash with a real key because real
     * keys are never negative.
     */
    public int findMatchingParents(SpeciesInfo child, Callable.CRP2<Boolean, SpeciesInfo, SpeciesInfo> filter) {
        int childIndex = child.getIndex();
        for (int i = 0; i < bookInfo.combinationsC.length; i++) {
            if (childIndex == bookInfo.combinationsC[i]) {
                int combinedKey = bookInfo.combinationsAB[i];
                SpeciesInfo a = getParentAFromCombinedKey(combinedKey);
                SpeciesInfo b = getParentBFromCombinedKey(combinedKey);
                boolean can = filter.call(a, b);
                if (can) {
                    return combinedKey;
                }
            }
        }
        return -1;
    }

    /**
     * Picks a random child, favouring species the zoo has none or only one of.
     */
    public SpeciesInfo selectRandomChild(CombineResult result, Randomizer randomizer, Zoo zoo) {
        // The weights passed to addResult are not read here. Each non-null entry in result.results
        // is one candidate, so a species listed in several arrays gets several chances. Without a
        // zoo, every candidate weighs 1.
        FloatArray weights = new FloatArray();
        Array<SpeciesInfo> list = new Array<SpeciesInfo>();
        for (Array<SpeciesInfo> array : result.results) {
            if (array != null) {
                for (SpeciesInfo info : array) {
                    if (info == null) {
                        continue;
                    }

                    float weight = 1;
                    
                    if (zoo != null) {
                        int c = zoo.stats.getSpeciesStats(info).getSpeciesCount();
                        if (c == 0) {
                            // A species the zoo lacks weighs 3 and one it has a single specimen of
                            // weighs 2. For example, candidates X (none owned) and Y (two owned)
                            // are drawn at 3 to 1.
                            weight = 3;
                        }
                        else if (c == 1) {
                            weight = 2;
                        }
                    }

                    weights.add(weight);
                    list.add(info);
                }
            }
        }
        validate(weights.size == list.size);

        return list.get(randomizer.randomWeightedIndex(weights));
    }

    public void setBookInfo(SpeciesBookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    <T> Array<T> find(Filter<T> filter, Iterable<T> list, Array<T> result) {
        // A null result gets a new array. Otherwise, matches are appended to whatever the array
        // already holds.
        if (result == null) {
            result = new Array<T>();
        }
        for (T item : list) {
            if (filter.accept(item)) {
                result.add(item);
            }
        }
        return result;
    }

    public GeneInfo getGeneInfo(int index) {
        return bookInfo.genes[index];
    }

    public Array<SpeciesInfo> findSpecies(final SpeciesInfoFilter filter, Array<SpeciesInfo> result) {
        return find(filter, speciesInfoSet.getList(), result);
    }

    public void getSpeciesInfo(String[] list, Array<SpeciesInfo> result) {
        if (list != null) {
            for (String id : list) {
                result.add(getSpeciesInfo(id));
            }
        }
    }

    public int getGeneIndex(String id) {
        if (id == null) {
            return -1;
        }
        // This is a linear search by id; it returns -1 for a null or unknown id.
        for (GeneInfo info : bookInfo.genes) {
            if (info.id.equals(id)) {
                return info.index;
            }
        }
        return -1;
    }

    public InfoSet<GeneInfo> getGeneInfoSet() {
        if (geneInfoSet == null) {
            geneInfoSet = new InfoSet<GeneInfo>(bookInfo.genes);
        }
        return geneInfoSet;
    }

    public SpeciesPlacementEditor getSpeciesPlacementEditor() {
        return speciesPlacementEditor.get();
    }

    /**
     * Returns the species placements, waiting until they are loaded.
     */
    public SpeciesPlacements getSpeciesPlacements() {
        SpeciesPlacements res = speciesPlacements.get();
        // The object's own monitor is used, so the loader must notify on this same object once it
        // sets loaded. An interrupt does not end the wait; it is recorded and restored after
        // loading so the thread's interrupt status is kept.
        synchronized(res) {
            boolean interrupted = false;
            while (!res.loaded) {
                try {
                    res.wait();
                }
                catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
        return res;
    }

    public SpeciesPlacementSelection getSpeciesPlacements(SpeciesInfo speciesInfo, BuildingSkinInfo speciesSkinInfo) {
        SpeciesPlacementSelection speciesPlacements = speciesPlacementSelection.get();
        // On first use in each thread, the thread's selection is bound to the shared placements
        // and the layout defaults; after that it is only reselected.
        if (speciesPlacements.speciesPlacements == null) {
            speciesPlacements.speciesPlacements = getSpeciesPlacements();
            speciesPlacements.speciesLayoutDefaults = zooInfo.speciesLayoutDefaults;
        }

        speciesPlacements.selectSpecies(speciesInfo, speciesSkinInfo);
        return speciesPlacements;
    }

    public void moveSpeciesToContainer(RectInt m, SpeciesBase species, SpeciesLayout layout, boolean male, boolean mirror) {
        float scale = layout.getS(species.type, male);
        float x = layout.getX(species.type, male);
        float y = layout.getY(species.type, male);
        // Mirroring swaps the x and y offsets taken from the layout.
        if (mirror) {
            float t = x;
            x = y;
            y = t;
        }
        moveSpeciesToContainer(m, species, scale, x, y);
    }    

    public void moveSpeciesToContainer(RectInt m, SpeciesBase species, float scale, float x, float y) {
        species.scale.setFloat(scale);

        Obj obj = species.get(Obj.class);
        
        // The old position is saved before the move so that the speciesMove event can report both
        // positions.
        float ox = obj.bounds.x;
        float oy = obj.bounds.y;
        
        // The layout offset is relative to the container's origin, for example offset (2,3) in a
        // container at (10,20) moves the bounds to (12,23).
        obj.bounds.moveTo(x + m.x, y + m.y);
        obj.viewBounds.reset();

        // The speciesMove event is fired only for managed units.
        if (species.getUnit().managed()) {
            SpeciesMove move = poolApi.get(SpeciesMove.class);
            move.oldPosition.set(ox, oy);
            move.newPosition.set(obj.bounds.x, obj.bounds.y);
            move.speciesBase = species;

            species.getZoo().fireEvent(ZooEventType.speciesMove, move);
            // The move object comes from the pool and goes back to it as soon as fireEvent
            // returns, so listeners must not keep a reference to it.
            poolApi.put(move);
        }
    }

    public int getSpeciesCount() {
        return speciesInfoSet.size();
    }

    /**
     * For testing purposes. Settles the species in the aquarium or in a habitat,
     * optionally with a baby.
     */
    public void debugAllocateSpecies(Zoo zoo, SpeciesInfo species, boolean baby) {
        if (species.sea) {
            settleWholeSeaFamily(zoo, species, baby);
        }
        else {
            debugSettleWholeFamily(zoo, species, baby);
        }
    }

    /**
     * For testing purposes. Settles the species in some habitat and optionally creates a ready baby.
     */
    public void debugSettleWholeFamily(Zoo zoo, SpeciesInfo species, boolean baby) {
        // try find a place for a family
        Habitat habitat = zoo.habitats.findHabitat(species);

        // try to find a free habitat
        if (habitat == null) {
            habitat = zoo.habitats.findFreeHabitat(species);
        }

        // try to build a new habitat near the viewport center
        if (habitat == null) {
            BuildingInfo buildingInfo = zoo.buildingApi.findBuildingInfo(BuildingType.HABITAT);
            PointFloat center = zoo.getViewportCenterModel();
            // The viewport center is truncated to whole cells for the area search. If no free area
            // is found, the next step empties an existing habitat instead.
            ZooCell area = zoo.sectors.findFreeArea(buildingInfo, (int) center.x, (int) center.y);
            if (area != null) {
                habitat = zoo.buildings.build(buildingInfo, area).getHabitat();
            }
        }

        // try to replace some other species in some habitat
        if (habitat == null) {
            Array<Habitat> components = zoo.unitManager.getComponents(Habitat.class);
            if (components.size > 0) {
                // The first habitat component found is emptied into the warehouse so the requested
                // species can take its place.
                habitat = components.get(0);
                habitat.storeAllSpeciesToWarehouse(true, false);
            }
        }

        if (habitat != null) {
            // settle single family
            WarehouseSlot slot = zoo.warehouse.species.findByKey(species.id);
            
            // createSpecies records whether this call placed the male; false means the male slot
            // was already taken, which lets the female be added below.
            boolean createSpecies = true;
            
            // The male slot is filled first. The female slot is filled in the same call when a
            // baby is requested or when a male was already present. A warehouse stock is
            // used before a new reward species is created.
            if (habitat.male.isNull()) {
                if (slot != null && slot.amount.getInt() > 0) {
                    zoo.warehouse.settleSpecies(slot, habitat);
                }
                else {
                    zoo.habitats.createSpecies(species, habitat, SpeciesOrigin.REWARD);
                }
            }
            else {
                createSpecies = false;
            }
            
            if ((!createSpecies || baby) && habitat.female.isNull()) {
                if (slot != null && slot.amount.getInt() > 0) {
                    zoo.warehouse.settleSpecies(slot, habitat);
                }
                else {
                    zoo.habitats.createSpecies(species, habitat, SpeciesOrigin.REWARD);
                }
            }

            // create baby and force it to be ready
            if (baby && habitat.baby.isNull()) {
                BabySpecies babySpecies = zoo.habitats.createBabySpecies(habitat);
                zoo.habitats.updateBabySpeciesState(babySpecies, BabySpeciesState.READY, 0);
            }

            // go to the habitat
            zoo.habitats.executeScriptBatch(zoo.habitats.getGotoStepsUnit(habitat));
        }
    }

    /**
     * For testing purposes. Settles the species in an aquarium cell and optionally forces a baby.
     */
    private void settleWholeSeaFamily(Zoo zoo, SpeciesInfo species, boolean baby) {
        // try find a place for a family
        AquaCell cell = zoo.aquarium.findCell(species);

        // try to find an empty cell
        if (cell == null) {
            cell = zoo.aquarium.findEmptyCell(true);
        }

        if (cell == null) {
            // With no matching or empty cell, nothing is settled and no navigation happens.
            return;
        }

        // As with habitats, the first call fills the male, and the female is added only when a
        // baby is requested or when the male was already present.
        boolean createSpecies = true;
        
        // settle single family
        if (!cell.male.getBoolean()) {
            zoo.aquarium.addSpecies(cell, species);
        }
        else {
            createSpecies = false;
        }
        
        if ((!createSpecies || baby) && !cell.female.getBoolean()) {
            zoo.aquarium.addSpecies(cell, species);
        }

        // create baby and force it to be ready
        if (baby && cell.babyState.isNot(AquaCellBabyState.CLAIMED)) {
            zoo.aquarium.debugForceBaby(cell);
        }

        // go to the aquarium and switch to aquarium mode
        ScriptBatch batch = zoo.habitats.getGotoStepsUnit(zoo.aquarium.getBuilding());
        SetZooModeScript mode = (SetZooModeScript) zoo.scriptParser.obtainScript(ScriptType.setZooMode);
        mode.zooMode = ZooMode.aquarium;
        // The mode switch is appended to the end of the goto batch, after its steps.
        batch.scripts.add(mode);

        zoo.habitats.executeScriptBatch(batch);
    }

}
