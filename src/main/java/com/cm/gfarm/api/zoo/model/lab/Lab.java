/*
 * Runs the zoo's breeding lab: the player puts two known species into two slots, the lab works out
 * the possible offspring, and an experiment then runs as a system-time task that ends with a child
 * to store, sell or discard. Selection calls flow through selectSpecies, then updateResults,
 * updateState and updateSelectParentState. These refresh the shared holders that views watch
 * (state, combineResult, experimentResult, startAvailable and flags). One reused
 * LabExperimentResult and one LabCombineResult carry the data. init must run before start, and
 * clear undoes both. Rewarded-video speedups are limited by a cooldown task and a per-period
 * counter, and save/load persist the experiment in a versioned field order.
 */
package com.cm.gfarm.api.zoo.model.lab;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.GeneInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.UpgradableBuildingSelection;
import com.cm.gfarm.api.zoo.model.buildings.UpgradableUnitSelection;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.UpgradeSelection;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.LabBuilding;
import com.cm.gfarm.api.zoo.model.buildings.components.OfficeBuilding;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.StatusLock;
import com.cm.gfarm.api.zoo.model.common.TaskProgressBubble;
import com.cm.gfarm.api.zoo.model.common.TaskSpeedup;
import com.cm.gfarm.api.zoo.model.common.ZooErrorType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacement;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacementType;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoShowRejectReason;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import java.util.Comparator;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.Task;
import lorvario.common.gdx.GdxContextGame;
import lorvario.context.LazyProxy;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.RegistryMapImpl;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.math.PointFloat;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class Lab extends ZooAdapter {

	/**
	 * When a dialog of this view type is open, a species-stats change forces an immediate species
	 * list sync in onZooEvent instead of only marking the list dirty.
	 */
	public static Class<?> labViewType;
	
    /**
     * Recomputed only at the end of updateResults, and startExperiment validates it before doing
     * anything else.
     */
    public final MBooleanHolder startAvailable = new MBooleanHolder(false);

    public final LabConfig config = new LabConfig();

    @Autowired
    public LabCombineResult combineResultValue;

    /**
     * One instance reused for every experiment; experimentResult points at it while an experiment
     * or its unhandled result exists, and discardExperimentResult clears its fields rather than
     * replacing it.
     */
    public final LabExperimentResult experimentResultValue = new LabExperimentResult();

    /**
     * A pending task means ExperimentInProgress in updateState; startExperiment, speedUpToSec and
     * setDeserializedResult create it, and it ends through experimentEndRunnable.
     */
    public SystemTimeTask experimentTask;
    /**
     * While false, updateResults neither builds the combine result nor lets startAvailable become
     * true, so no experiment can start.
     */
    boolean showResults = true;
    
    @Bind
    @Autowired
    public StatusLock statusLock;

    @Bind
    @Autowired
    public TaskSpeedup speedup;
    
    /**
     * Set after a rewarded movie speedup when the time left is shorter than minTimeToStartCooldown
     * plus the new cooldown; while true, updateState keeps the speedup video disabled for the rest
     * of the experiment. startExperiment resets it.
     */
    public boolean isExperimentTimeLessThanCooldown;
    

    /**
     * selectSpecies(LabSpecies) fills slot1 first, so slot2 only receives a species once slot1 is
     * occupied.
     */
    @Autowired
    public LabSlot slot1;
    @Autowired
    public LabSlot slot2;
    
    /**
     * set while an experiment runs or its result is not handled yet
     * 
     * @see LabExperimentResult
     */
    public final Holder<LabExperimentResult> experimentResult = LangHelper.holder();
    /**
     * Set by updateResults only when combine results were built; it is nulled first, so views see
     * null whenever a parent is missing or too rare.
     */
    public final Holder<LabCombineResult> combineResult = LangHelper.holder();
    /**
     * Written by updateState, and by the debug command in processRequest; most player actions
     * check it before doing anything.
     */
    public final Holder<LabState> state = LangHelper.holder();
    /**
     * Chosen in updateSelectParentState from how many slots are filled; the oneSelected value also
     * makes selectSpecies reject species with no flasks.
     */
    public final Holder<LabSelectParentsState> parentSelectState = Holder.Impl.create();
    /**
     * True when either selected parent's rarity is above the lab's maximum rarity; this blocks
     * both the result preview and the start.
     */
    public final MBooleanHolder lowLevel = LangHelper.booleanHolder();

    /**
     * Scheduled on the system time task manager as the experiment's end callback, so an experiment
     * that runs out on its own completes the same way a finished task does.
     */
    final Runnable experimentEndRunnable = new Runnable() {
        @Override
        public void run() {
            finishExperimentTask();
        }
    };

    /**
     * Added in start and removed in clear; a change of the lab's maximum rarity can make the
     * current parents breedable or not, so the results are rebuilt.
     */
    final HolderListener.Adapter<SpeciesRarity> rarityListener = new HolderListener.Adapter<SpeciesRarity>() {
        @Override
        public void afterSet(HolderView<SpeciesRarity> holder, SpeciesRarity current, SpeciesRarity prev) {
            updateResults();
        }
    };

    @Autowired
    public SpeciesApi speciesApi;

    @Info
    public LazyProxy<BreedDurationInfo> breedDurationInfo;

    @Info
    public LazyProxy<BreedPriceInfo> breedPriceInfo;

    @Autowired
    public UpgradableBuildingSelection selection;

    /**
     * Recomputed by setLabUpgradeLevel as the unlocked upgrade with the highest required status;
     * stays null when the lab building is absent or no upgrade is unlocked.
     */
    public BuildingUpgradeInfo maxUpgradeInfo = null;

    @Autowired
    public MaxRarity maxRarity;

    /**
     * cooldown before the next movie speedup becomes available
     */
    public final SystemTimeTaskWrapper movieCooldown = new SystemTimeTaskWrapper(systemTimeTaskManagerFactory) {
        // When the cooldown ends, updateState may re-enable the speedup video, and the changed
        // task state is saved.
        @Override
        public void exec() {
            updateState();
            Lab.this.save();
        }
    };
    
    /**
     * Picked in updateState for a running experiment and set to null at the start of each such
     * pass; the daily limit, boost time and cooldown all read it.
     */
    public LabMovieSpeedupInfo speedupMovieOption;


    /**
     * Keeps the lab locked while the library owns fewer than two species; for example, one owned
     * species returns true, so two parents can never be chosen from owned stock.
     */
    final Callable.CR<Boolean> lockedExtra = new Callable.CR<Boolean>() {
        @Override
        public Boolean call() {
            return zoo.library.getOwnedLibrarySpeciesCount() < 2;
        }
    };

    /**
     * Keyed by species id; the comparator set in init is swapped by the sorts in
     * updateSelectParentState.
     */
    public final RegistryMap<LabSpecies, String> speciesList = RegistryMapImpl.createMap();
    
    @Info
    public InfoSet<LabMovieSpeedupInfo> labMovieSpeedups;
    
    @Autowired
    public BuildingApi buildingApi;
    

    @Info
    public LabInfo info;
    
    public boolean viewVisible;
    
    /**
     * Recomputed at the end of updateState; it gates the option to exclude one possible result via
     * the exclude-result video.
     */
    public MBooleanHolder resultRemoveEnabled = LangHelper.booleanHolder();
    
    /**
     * Counts every species whose rarity is visible in the lab; it is only refreshed by a forced
     * syncSpeciesList.
     */
    public int totalLabSpeciesCount;
    
    /**
     * Returns 0 for a null species; otherwise the price comes from the breed price info for the
     * species' rarity.
     */
    int getBreedPrice(LibrarySpecies librarySpecies) {
        return librarySpecies != null ? breedPriceInfo.get().getAmount(librarySpecies.info.rarity) : 0;
    }

    /**
     * Runs before start: it gives the result, slot and config objects a back-reference to this lab
     * and copies the lab building's unlock status into statusLock. The autowired members must
     * already be injected.
     */
    @Override
    public void init() {
        super.init();
        
        combineResultValue.lab = experimentResultValue.lab = slot1.lab = slot2.lab = this;
        config.lab = this;
        BuildingInfo building = buildingApi.findBuildingInfo(BuildingType.LAB);
        statusLock.unlockLevel = building.unlockStatus;
        statusLock.buildingInfo = building;
        statusLock.lockedExtra = lockedExtra;
        
        // Sets the starting sort order; updateSelectParentState later re-sorts with the comparator
        // that matches the parent selection.
        speciesList.setComparator(NO_PARENT_COMPARATOR);
    }

    /**
     * Incremented once for each rewarded speedup movie and compared with the option's daily limit;
     * it is zeroed by resetDailyUsedMovieSpeedupsCounter at every experiment start and whenever
     * the reset task fires.
     */
    public int numSpeedupsUsed;
    
	/**
	 * Rewarded videos shorten the running experiment. A premature end re-enables the video,
	 * because showSpeedupMovie disabled it before showing.
	 */
	public final ZooVideoPlacement placementSpeedup = new ZooVideoPlacement() {

        @Override
        public ZooVideoPlacementType getType() {
            return ZooVideoPlacementType.Laboratory_speedup;
        }

        @Override
        public Zoo getZoo() {
            return zoo;
        }

        @Override
        protected void onRewarded() {
        	onSpeedupVideoAdRewarded();
		}

        @Override
        protected void onPrematureEnd() {
            videoEnable();
        }
	};
    
    /**
     * Watching this video lets the player drop one result marked by removeResult before starting;
     * a rewarded view validates that a removed result exists, so startExperiment then draws
     * randomly without it.
     */
    public final ZooVideoPlacement placementExcludeResult = new ZooVideoPlacement() {

        @Override
        public ZooVideoPlacementType getType() {
            return ZooVideoPlacementType.Exclude_experiment_result;
        }

        @Override
        public Zoo getZoo() {
            return zoo;
        }

        @Override
        public void onRewarded() {
            validate(combineResultValue.findRemoved() != null);
            startExperiment();
            fireEvent(ZooEventType.labResultOffViewHide, Lab.this);
        }

        // Only a missing video is handled: the removal mark is undone and the off-view closed, so
        // the experiment is not started with an excluded result. Other reasons change nothing.
        @Override
        public void onRejected(ZooVideoShowRejectReason reason) {
            switch (reason) {
            	case noVideo:
                	combineResultValue.clearRemoved();
                	updateState();
                	
                	fireEvent(ZooEventType.labResultOffViewHide, Lab.this);
                	break;
            
	            default:
	            	break;
            }
        }

        @Override
        protected boolean isAlwaysEnabled() {
            return true;
        }
    };
	
	/**
	 * Fires after dailyMovieSpeedUpResetDelay seconds; the reset it calls cancels and reschedules
	 * this same task, so the counter resets periodically.
	 */
	public final SystemTimeTaskWrapper movieSpeedupsLimitResetTask = new SystemTimeTaskWrapper(systemTimeTaskManagerFactory) {

        @Override
        public void exec() {
            resetDailyUsedMovieSpeedupsCounter();
        }
    };

    /**
     * The order matters: the unforced sync only marks the list dirty, deserialized parents are
     * resolved into slots, setLabUpgradeLevel binds maxRarity and selection before updateState
     * reads them, and the rarity listener is added only once the results exist.
     */
    @Override
    public void start() {
        super.start();

        syncSpeciesList(false);
        
        updateDeserializedParents();
        
        // The sell price is charged in money against the zoo's resources; updateResultHolders
        // later sets its amount from the child's refund.
        experimentResultValue.sellPrice.setType(ResourceType.MONEY);
        experimentResultValue.sellPrice.bind(resources);
        
        setLabUpgradeLevel();
        updateState();
        updateSelectParentState();
        maxRarity.rarity.addListener(rarityListener);
        updateResultHolders();
        
        updateLocked();
    }

    /**
     * load keeps the parents only as SpeciesInfo; here they become LabSpecies list entries, are
     * put into their slots (which rebuilds results and state), and the raw values are nulled so
     * later saves write the resolved parents.
     */
    public void updateDeserializedParents() {
        if (deserializedParentA != null) {
            experimentResultValue.parent1 = resolveLabSpecies(slot1, deserializedParentA);
            selectSpecies(slot1, experimentResultValue.parent1);
            deserializedParentA = null;
        }
        
        if (deserializedParentB != null) {
            experimentResultValue.parent2 = resolveLabSpecies(slot2, deserializedParentB);
            selectSpecies(slot2, experimentResultValue.parent2);
            deserializedParentB = null;
        }
	}

	/**
	 * Returns the lab to its state before start. The experiment task and speedup are cancelled,
	 * the listener is removed only if it was added (clear can run without start), and every holder
	 * and counter is reset.
	 */
	@Override
    public void clear() {
        super.clear();
        slot1.clear();
        slot2.clear();
        
        experimentResult.setNull();
        speedup.clearTask();
        experimentTask = Task.cancelSafe(experimentTask);
        lowLevel.setFalse();
        
        if (maxRarity.rarity.getListeners().contains(rarityListener)) {
            maxRarity.rarity.removeListener(rarityListener);
        }
        
        maxRarity.unbindSafe();
        experimentResultValue.clear();
        selection.unbindSafe();
        resultStorable.setFalse();
        combineResult.setNull();
        combineResultValue.reset();
        placementSpeedup.clear();
        placementExcludeResult.clear();
        speedupMovieOption = null;
        numSpeedupsUsed = 0;
        isExperimentTimeLessThanCooldown = false;
        
        speciesList.removeAll();
        startAvailable.setFalse();
        resultRemoveEnabled.setFalse();
        viewVisible = false; 
        
        // Restores the back-references from init once the result objects have been cleared and
        // reset above.
        experimentResultValue.lab = combineResultValue.lab = this;
    }

    public Building findBuilding() {
        return zoo.buildings.findBuilding(BuildingType.LAB);
    }

    /**
     * Does nothing while the zoo has no lab building. Otherwise it binds the upgrade selection and
     * maxRarity to the building, then keeps the unlocked upgrade with the highest requiredStatus:
     * with status 5 and upgrades needing 0, 3 and 7, the one needing 3 is chosen.
     */
    private void setLabUpgradeLevel() {
        Building building = findBuilding();
        if (building == null) {
            return;
        }
        
        LabBuilding lab = building.get(LabBuilding.class);
        lab.lab = this;
        Upgrade upgrade = lab.upgrade;

        selection.bind(lab.getUnit());
        maxRarity.bind(upgrade);

        int statusValue = getStatusValue();
        maxUpgradeInfo = null;
        for (BuildingUpgradeInfo upgradeInfo: upgrade.buildingUpgrades.infos) {
            if (upgradeInfo == null || upgradeInfo.requiredStatus > statusValue) {
                continue;
            }
            // A later upgrade with an equal requiredStatus does not replace the earlier one, so
            // the first match wins ties.
            if (maxUpgradeInfo != null && maxUpgradeInfo.requiredStatus >= upgradeInfo.requiredStatus) {
                continue;
            }
            maxUpgradeInfo = upgradeInfo;
        }
    }

    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        switch (type) {
            case librarySpeciesAdd:
            case librarySpeciesOwned:
                updateLocked();
                break;
            case statsSpeciesModified:
                updateResultHolders();
                // The full rebuild runs only while the lab dialog is on screen; otherwise the list
                // is just marked dirty and rebuilt on a later forced sync.
                syncSpeciesList(GdxContextGame.instance != null && GdxContextGame.instance.screenApi.dialogManager.hasDialog(true, false, false, labViewType));
                break;
            case videoAvailabilityChanged:
            case networkConnectedChange:
            	updateState();
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the status lock, then copies the extra lock rule onto the lab building and lets
     * its office component refresh, so the building shows the same locked state as the lab.
     */
    void updateLocked() {
        statusLock.updateLocked();
        
        Building building = findBuilding();
        if (building == null) {
            return;
        }
        
        building.lockedExtra = lockedExtra;
        
        OfficeBuilding officeBuilding = building.get(OfficeBuilding.class);
        
        officeBuilding.buildings.updateOfficeBuilding(officeBuilding);
    }

    /**
     * Without force it only sets dirty. With force it updates every known visible species, then
     * pads the list with unknown visible species or trims unknown ones to reach the target size,
     * and recomputes flask counts and sort order.
     */
    public void syncSpeciesList(boolean force) {
        if (!force) {
            dirty = true;
            return;
        }
        
        totalLabSpeciesCount = 0;
        int knownSpeciesCount = 0;
        for (SpeciesStats2 speciesStats : zoo.stats.species) {
            if (!speciesStats.info.rarity.visibleInLab) {
                continue;
            }
            
            totalLabSpeciesCount++;
            
            if (!speciesStats.librarySpecies.isKnown()) {
            	continue;
            }
            
            knownSpeciesCount++;
            syncSpecies(speciesStats);
        }
        
        // list holds two more than the known species, at least 24, rounded up to even
        knownSpeciesCount += 2;
        
        // With 10 known species the target is 12, raised to 24; with 23 known it is 25, rounded up
        // to 26; both are capped by the visible total, so 20 visible species give 20.
        int expectedListSize = Math.max(24, knownSpeciesCount);
        
        if (expectedListSize % 2 == 1) {
            expectedListSize++;
        }
        
        expectedListSize = Math.min(expectedListSize, totalLabSpeciesCount);
        
        int diff = expectedListSize - speciesList.size();
        // Padding takes unknown visible species in zoo stats order and skips ids already listed;
        // once diff reaches zero the loop keeps going but adds nothing.
        if (diff > 0) {
            for (SpeciesStats2 speciesStats : zoo.stats.species) {
            	if(diff == 0) {
            		continue;
            	}
            	
            	if (!speciesStats.info.rarity.visibleInLab) {
            		continue;
            	}
            	
            	if (speciesStats.librarySpecies.isKnown()) {
            		continue;
            	}
            	
            	if (speciesList.containsKey(speciesStats.getId())) {
            		continue;
            	}
            	
            	syncSpecies(speciesStats);
            	diff--;
            }
        } else if (diff < 0) {
            // Trimming removes only unknown entries, so a list made of known species can stay
            // above the target size.
            for(LabSpecies species : speciesList) {
            	if(diff == 0) {
            		continue;
            	}
            	
            	if(species.known) {
            		continue;
            	}
            	
            	speciesList.remove(species);
            	diff++;
            }
        }

        updateSpeciesExperimentResults();
        updateSelectParentState();
        
        dirty = false;
    }

    /**
     * Creates the list entry on first sight of a species, then refreshes its selected flag (in
     * either slot) and its known flag from the library.
     */
    void syncSpecies(SpeciesStats2 speciesStats) {
        LibrarySpecies librarySpecies = speciesStats.librarySpecies;
        String id = librarySpecies.getId();
        LabSpecies monitorSpecies = speciesList.findByKey(id);

        if (monitorSpecies == null) {
            monitorSpecies = new LabSpecies();
            monitorSpecies.lab = this;
            monitorSpecies.species = librarySpecies;
            speciesList.add(monitorSpecies);
        }

        monitorSpecies.selected = slot1.isSelected(speciesStats) || slot2.isSelected(speciesStats);
        monitorSpecies.known = speciesStats.librarySpecies.isKnown();
    }
    
    /**
     * Works only while choosing parents. Clicking an unknown species fires a locked event,
     * clicking a selected one clears its slot, and with one parent chosen a species with zero
     * flasks is rejected. A new species goes to slot1 if it is empty, otherwise it replaces slot2.
     */
    public void selectSpecies(LabSpecies species) {
        if (state.isNot(LabState.SelectParents)) {
            return;
        }
        
        if(!species.known) {
            fireEvent(ZooEventType.labLockedSpeciesClick, species);
        	return;
        }
        
        if(species.selected) {
        	if(slot1.species.is(species)) {
        		selectSpecies(slot1, null);
        	} else if(slot2.species.is(species)) {
        		selectSpecies(slot2, null);
        	}
        	
        	return;
        }
        
        if (parentSelectState.is(LabSelectParentsState.oneSelected) && species.getFlaskCount() == 0)  {
            fireEvent(ZooEventType.labUnbreedableSpeciesSelect, species);
            return;
        }
        
        if(slot1.species.isNull()) {
            selectSpecies(slot1, species);
        } else {
            selectSpecies(slot2, species);
        }
        
        updateState();
        updateSelectParentState();
    }

    /**
     * No-op when the slot already holds this species, and null clears the slot. Listeners of the
     * before event see the incoming species in speciesAfter and listeners of the after event see
     * the outgoing one in speciesBefore; both are cleared right after their event.
     */
    public void selectSpecies(LabSlot slot, LabSpecies newSpecies) {
        if (slot.species.is(newSpecies)) {
            return;
        }
        
        slot.speciesAfter = newSpecies;
        fireEvent(ZooEventType.labSpeciesBeforeSelect, slot);
        slot.speciesAfter = null;
        
        LabSpecies oldSpecies = slot.species.get();
        
        slot.speciesBefore = oldSpecies;
        
        if (oldSpecies != null) {
            oldSpecies.selected = false;
        }
        
        slot.species.set(newSpecies);
        
        if (newSpecies != null) {
            newSpecies.selected = true;
        }
        
        updateResults();

        updateState();
        updateSelectParentState();
        
        fireEvent(ZooEventType.labSpeciesAfterSelect, slot);
        
        slot.speciesBefore = null;
    }

    /**
     * Rebuilds the preview for the two slots. Results are listed even for the same species twice,
     * but matchThemselves then stays false, so no duration is set and startAvailable is false.
     */
    void updateResults() {
        combineResult.setNull();
        LabSpecies parent1 = slot1.species.get();
        LabSpecies parent2 = slot2.species.get();
        
        boolean matchThemselves = parent1 != null && parent2 != null && parent1.species != parent2.species;
        
        boolean lowLevelCheck = !canBreedRarity(parent1) || !canBreedRarity(parent2);
        
        lowLevel.setBoolean(lowLevelCheck);

        if (matchThemselves && !lowLevelCheck) {
            // The base duration is the longer of the two parents' base durations; resetting
            // duration here also drops any extra time added by selectResult.
            combineResultValue.durationBase = Math.max(getExperimentDurationBase(parent1.species.info), getExperimentDurationBase(parent2.species.info));
            combineResultValue.duration.setFloat(combineResultValue.durationBase);
        }

        if (showResults && !lowLevelCheck && parent1 != null && parent2 != null) {
            combineResultValue.clearResults();
            speciesApi.createCombineResult(parent1.species.info, parent2.species.info, combineResultValue.result);
            
            for (Array<SpeciesInfo> results: combineResultValue.result.results) {
                if (results == null || results.size <= 0) {
                    continue;
                }
                
                for (SpeciesInfo result : results) {
	                // Each possible child is marked known when this parent pair has produced it
	                // before, which drives the known column of the preview.
	                boolean known = zoo.labResults.isKnown(parent1.species.info, parent2.species.info, result);
	                combineResultValue.addResult(result, known);
                }
            }
            
            LabCombineResult combineResult = combineResultValue;
            this.combineResult.set(combineResult);
        }

        startAvailable.setBoolean(!lowLevelCheck && matchThemselves && showResults && experimentResult.isNull() && combineResultValue != null && combineResultValue.result.hasPossibleResults());
    }

    /**
     * An unset maximum rarity means no limit, and an empty slot always passes; otherwise the
     * rarity ordinal must not exceed the maximum's.
     */
    public boolean canBreedRarity(LabSpecies parent1) {
        SpeciesRarity maxRarityValue = maxRarity.rarity.get();
        
        if (maxRarityValue == null) {
            return true;
        }
        
        return parent1 == null || parent1.species.info.rarity.ordinal() <= maxRarityValue.ordinal();
    }

    LabSlot getOtherSlot(LabSlot slot) {
        return slot1 == slot ? slot2 : slot1;
    }

	/**
	 * Chooses the child in this order: the species forced by config.childSpeciesId, the result the
	 * player selected (strict), or a random pick after excluded results are removed. If the random
	 * pick throws, the error is reported and nothing is scheduled.
	 */
	public void startExperiment() {
	    validate(startAvailable.getBoolean());
	    
	    experimentResultValue.childVisible = false;
	    
	    SpeciesInfo result = null;
	    boolean resultSelected = false;
	    if (config.childSpeciesId != null) {
	        result = speciesApi.getSpeciesInfo(config.childSpeciesId);
	    }
	    
	    if (result == null) {
	        _results.clear();
	        LabResult selectedResult = combineResultValue.findSelected();
	        
	        if (selectedResult != null) {
	            result = selectedResult.species.info;
	            resultSelected = true;
	        } else {
	            combineResultValue.removeExcludedFromCombineResult();
	            
	            try {
	                result = speciesApi.selectRandomChild(combineResultValue.result, randomizer, zoo);
	            } catch (Exception e) {
	                reportError(ZooErrorType.labStartExperiment, e, combineResultValue.result);
	                return;
	            }
	        }
	    }
	    
		setExperimentResult(result, resultSelected);

	    // The task runs for the combine duration in seconds, which already includes any extra time
	    // from a selected result.
	    experimentTask = systemTimeTaskManager.addAfter(experimentEndRunnable, combineResultValue.duration.getFloat());
	    experimentTaskChanged();
	    speedup.setSpeedupableTask(experimentTask);
	    config.reset();
	    
	    // Both slots are filled here because startAvailable, validated above, requires two
	    // different parents. XP is the sum of the table values at each parent's rarity ordinal.
	    int parent1Rarity = slot1.species.get().species.info.rarity.ordinal();
	    int parent2Rarity = slot2.species.get().species.info.rarity.ordinal();
	    int xpToAdd = info.xpExperimentStart.get(parent1Rarity ) + info.xpExperimentStart.get(parent2Rarity);
	   

	    // Each experiment gets a fresh movie-speedup allowance: the used counter and its reset
	    // task restart, and any cooldown or cooldown block from the previous experiment is lifted.
	    resetDailyUsedMovieSpeedupsCounter();
	    movieCooldown.cancel();
	    isExperimentTimeLessThanCooldown = false;
	    addXp(xpToAdd);
	    
	    updateResults();
        updateState();
        updateSelectParentState();
        fireEvent(ZooEventType.labExperimentBegin, experimentResultValue);
        save();
	}

    /**
     * A non-null child snapshots the current slot parents into the shared result, marks it
     * unviewed and strict when chosen by the player, and publishes it; null only clears the
     * holder. Before the zoo has started, the flags are refreshed later by start.
     */
    void setExperimentResult(SpeciesInfo result, boolean resultSelected) {
		if (result != null) {
			experimentResultValue.parent1 = slot1.species.get();
			experimentResultValue.parent2 = slot2.species.get();
			experimentResultValue.child = result;
			experimentResultValue.strict = resultSelected;
			experimentResultValue.viewed = false;
			experimentResult.set(experimentResultValue);
			save();
		} else {
			experimentResult.setNull();
		}
		
		if(zoo.isStarted()) {
			updateResultHolders();
		}
	}

    /**
     * Hold the parents read by load until start resolves them; save falls back to them while the
     * result has no resolved parent.
     */
    public SpeciesInfo deserializedParentA;
    public SpeciesInfo deserializedParentB;

    /**
     * time encodes the stored task: -1 means no task left (the result is completed if it had
     * been), another negative value means paused with -time ms remaining, and a positive value is
     * the end time in system ms.
     */
    void setDeserializedResult(SpeciesInfo deserializedParentA, SpeciesInfo deserializedParentB, SpeciesInfo result, boolean childVisible,
            boolean resultSelected, long time, boolean viewed, boolean resultChecked, boolean showPremium) {
        setLabUpgradeLevel();
        
        this.deserializedParentA = deserializedParentA;
        this.deserializedParentB = deserializedParentB;
        
        setExperimentResult(result, resultSelected);
        experimentResultValue.childVisible = childVisible;
        experimentResultValue.viewed = viewed;
        experimentResultValue.showPremiumSpeciesPopup = showPremium;
        
        if (time == -1) {
        	if(resultChecked) {
        		experimentResultValue.complete();
        	}
        } else {
            boolean taskPaused = time < 0;
            long durationMs = taskPaused ? -time : time - systime();
            
            // A task already overdue is given 1 ms so it finishes right away instead of being
            // dropped.
            if (durationMs < 0) {
                durationMs = 1;
            }

            long savedDurationMs = 0;
            
            // Remaining time is capped by the full duration from current breeding info: base
            // durations of 600 s and 900 s give 900000 ms, and a strict result with a multiplier
            // of 0.5 gives 1350000 ms, so a stored 2000000 ms becomes 1350000 ms.
            if (deserializedParentA != null && deserializedParentB != null) {
                savedDurationMs = (long) (1000 * Math.max(getExperimentDurationBase(deserializedParentA), getExperimentDurationBase(deserializedParentB)));
                if (resultSelected) {
                    savedDurationMs *= (1 + info.experimentDurationMultiplier);
                }
                durationMs = Math.min(savedDurationMs, durationMs);
            }
            
            experimentTask = systemTimeTaskManager.addAfter(experimentEndRunnable, 
                                                            Math.max(savedDurationMs, durationMs), 
                                                            durationMs);
            if (taskPaused) {
                experimentTask.pause();
            }
        }
        
        // For a finished experiment this passes the task as left above, which is null after a
        // fresh load, so no speedup is offered.
        speedup.setSpeedupableTask(experimentTask);
    }

    /**
     * Used when the save held no experiment: it only remembers the last chosen parents so start
     * can put them back into the slots.
     */
    void setDeserializedResult(SpeciesInfo deserializedParentA, SpeciesInfo deserializedParentB) {
        setLabUpgradeLevel();
        this.deserializedParentA = deserializedParentA;
        this.deserializedParentB = deserializedParentB;
    }

	final Array<LabResult> _results = new Array<LabResult>();

    private final Array<GeneInfo> geneInfos = new Array<GeneInfo>();

    /**
     * Fills the reusable geneInfos array with the species' genes, asks the breed duration info for
     * the longest duration for that rarity and those genes, then empties the array so the next
     * call starts empty.
     */
    float getExperimentDurationBase(SpeciesInfo speciesInfo) {
        BreedDurationInfo info = breedDurationInfo.get();
        
        for (int i = 0; i< speciesInfo.getGeneIndices().length; i++) {
            geneInfos.add(speciesApi.getGeneInfo(speciesInfo.getGeneIndices()[i]));
        }
        
        float baseDuration = info.getMaxDuration(speciesInfo.rarity, geneInfos);
        
        geneInfos.clear();

        return baseDuration;
    }

    /**
     * Returns the existing list entry for the species, or creates and adds one from the library
     * with its known flag set, so deserialized parents appear in the list even when a sync did not
     * add them.
     */
    LabSpecies resolveLabSpecies(LabSlot slot, SpeciesInfo speciesInfo) {
        LabSpecies labSpecies = speciesList.findByKey(speciesInfo.id);
        
        if (labSpecies == null) {
            LibrarySpecies librarySpecies = zoo.library.getLibrarySpecies(speciesInfo);
            labSpecies = new LabSpecies();
            labSpecies.lab = this;
            labSpecies.species = librarySpecies;
            labSpecies.known = librarySpecies.isKnown();
            
            speciesList.add(labSpecies);
        }
        
        return labSpecies;
    }

    public final MBooleanHolder resultStorable = LangHelper.booleanHolder();
    public final MBooleanHolder noFreeHabitat = LangHelper.booleanHolder();
    public final MBooleanHolder alreadyHave = LangHelper.booleanHolder();

    /**
     * A still-running experiment is cancelled along with its speedup and the counter reset task.
     * The result itself is cleared only when no extra result is waiting; then the pair's outcome
     * is recorded as known before the parents are cleared.
     */
    public void discardExperimentResult() {
    	if(experimentTask != null && experimentTask.isPending()) {
		    speedup.clearTask();
		    movieSpeedupsLimitResetTask.cancel();
		    experimentTask = Task.cancelSafe(experimentTask);
		    experimentTaskChanged();
    	}
	    
        if (experimentResultValue.extraResult.isNull()) {
			experimentResult.setNull();
            zoo.labResults.setKnown(experimentResultValue);
            experimentResultValue.parent1 = null;
            experimentResultValue.parent2 = null;
            experimentResultValue.result.setNull();
            experimentResultValue.child = null;
            updateResults();
            updateState();
            updateSelectParentState();
            fireEvent(ZooEventType.labExperimentResultDiscarded, this);
        }

        save();
	}

	void experimentTaskChanged() {
		fireEvent(ZooEventType.labExperimentTaskChanged, this);
	}

    @SuppressWarnings("unused")
    public void showLab() {
        fireEvent(ZooEventType.labShow, this);
    }

    /**
     * Toggles preview building and rebuilds at once, so startAvailable follows the new value.
     */
    public void showResults(boolean showResults) {
        this.showResults = showResults;
        updateResults();
    }

    /**
     * Only marks the result; the exclusion takes effect when the exclude-result video is rewarded
     * and startExperiment draws randomly without it.
     */
    public void removeResult(LabResult labResult) {
    	combineResultValue.setRemoved(labResult);
    }

    /**
     * While choosing parents, one result at most is selected, and selecting one lengthens the
     * experiment: base 3600 s with a multiplier of 0.5 gives 5400 s. The change event fires only
     * when no result was selected before, and deselecting returns to the base. In
     * ExperimentResultSelect the picked result becomes the strict child and completes the
     * experiment.
     */
    public void selectResult(LabResult labResult) {
        if (state.is(LabState.SelectParents)) {
            boolean containsSelected = combineResultValue.containsSelected();
            boolean newSelected = !labResult.selected.getBoolean();
            combineResultValue.clearSelected();
            labResult.selected.setBoolean(newSelected);
            
            float duration = combineResultValue.durationBase;
            if (newSelected) {
                float deltaDuration = info.experimentDurationMultiplier * duration;
                duration += deltaDuration;
                if(!containsSelected) {
                	fireEvent(ZooEventType.labExperimentDurationChanged, deltaDuration);
                }
            }
            combineResultValue.duration.setFloat(duration);
            updateState();
        } else if (state.is(LabState.ExperimentResultSelect)) {
            setExperimentResult(labResult.species.info, true);
            // A result new to this pair whose species the library already owns is flagged so the
            // result view can tell it apart from a new species.
            if(!labResult.known) {
                if(zoo.library.getLibrarySpecies(labResult.species.info).isOwned()) {
                	experimentResultValue.experimentBeginNewOldAnimal = true;
                }
            }
            
        	experimentResultValue.complete();
            updateState();
            updateSelectParentState();
            fireEvent(ZooEventType.labExperimentResultSelected, this);
            save();
        }
    }

	/**
	 * A sold species that was not owned yet is still added to the library as owned and new; the
	 * refund is then credited and the result discarded.
	 */
	public void sell() {
		LibrarySpecies labSpecies = experimentResultValue.result.get();
		if(labSpecies != null && !labSpecies.owned.getBoolean()) {
		    labSpecies.setNew(true);
			 labSpecies.setOwned();
		}
		fireEvent(ZooEventType.labExperimentResultSell, experimentResultValue);
		experimentResultValue.sellPrice.add(IncomeType.labExperimentResultSell, this);
		discardExperimentResult();
	}

	/**
	 * End of an experiment, whether by the scheduled task or directly: the task and speedup are
	 * released, the result completed, and state and save updated.
	 */
	public void finishExperimentTask() {
	    speedup.clearTask();
	    experimentTask = Task.cancelSafe(experimentTask);
		experimentResultValue.complete();
		updateState();
        updateSelectParentState();
        save();
	}

	/**
	 * Paid speedup of a running experiment. When more than the threshold fraction of the duration
	 * remains and the result is not strict, complete() is skipped, so updateState reports
	 * ExperimentResultSelect and the player picks the child. With a duration of 1000 s and a
	 * threshold of 0.5, 700 s left lets the player pick, while 300 s left completes.
	 */
	public void speedUp() {
	    if (experimentTask != null && experimentTask.isPending()) {
	        float time = experimentTask.getTimeLeftSec();
	        float duration = combineResultValue.duration.getFloat();
	        
	        experimentTask = Task.cancelSafe(experimentTask);
	        experimentTaskChanged();
	        speedup.speedupPrice.sub(ExpenseType.labExperimentSpeedup, this);
	        
	        boolean strict = experimentResult.get().strict;
	        
	        boolean resultSelect = time > duration * info.speedUpResultSelectionTimeLeftThreshold;
	        if (strict || !resultSelect) {
	        	experimentResultValue.complete();
	        }
	        
	    	updateState();
	    	fireEvent(ZooEventType.labExperimentSpeedup, this);
	        updateSelectParentState();
	        updateResultHolders();
	        save();
	    }
	}

	/**
	 * Reschedules the experiment to finish after sec seconds; the debug command speedup-100 uses
	 * it.
	 */
	public void speedUpToSec(float sec) {
	    experimentTask = Task.cancelSafe(experimentTask);
	    experimentTask = systemTimeTaskManager.addAfter(experimentEndRunnable, sec);
	    speedup.setSpeedupableTask(experimentTask);
        experimentTaskChanged();
        save();
	}

	/**
	 * Derives the lab state: a pending task means in progress, a result with its species set means
	 * finished, a result without one means the player must pick, and anything else means choosing
	 * parents. Moving from in progress or picking to finished flags the premium species popup.
	 */
	void updateState() {
		log.debugMethod();

		LabState labState = LabState.SelectParents;
		
		if (experimentTask != null && experimentTask.isPending()) {
		    labState = LabState.ExperimentInProgress;
		} else if (experimentResult.isNotNull()) {
		    if (experimentResultValue.result.get() != null) {
		        labState = LabState.ExperimentFinished;
		        
		    	if(state.is(LabState.ExperimentInProgress, LabState.ExperimentResultSelect)) {
		            experimentResultValue.showPremiumSpeciesPopup = true;
		    	}
		    	
		    } else {
		        labState = LabState.ExperimentResultSelect;
		    }
		}
		
		boolean movieDisabled = true;
		
		if(labState == LabState.ExperimentInProgress) {
            speedupMovieOption = null;
            float duration = combineResultValue.duration.getFloat();
	        // The first option in set order whose threshold is shorter than the duration wins: a
	        // 5-hour experiment (18000 s) skips an 8-hour option (28800 s) and takes a following
	        // 2-hour one (7200 s).
	        for(LabMovieSpeedupInfo info : labMovieSpeedups) {
	        	if(duration > info.experimentMinDurationHours * 3600) {
	        		speedupMovieOption = info;
	        		break;
	        	}
	        }
	        movieDisabled = movieCooldown.isPending() || speedupMovieOption == null || isMovieSpeedUpLimitReached() || isExperimentTimeLessThanCooldown;
		} 
        // The speedup video is enabled only while an experiment runs with no cooldown pending, a
        // matching option, the limit not reached and no cooldown block.
        placementSpeedup.videoEnable(!movieDisabled);

		state.set(labState);

		String bubbleId = getBubbleId(labState);

		Building building = findBuilding();

		// The state holder is already set, so a zoo without a lab building still gets state
		// updates, just no bubbles or remove flag.
		if (building == null) {
			return;
		}
		
		if (bubbleId != null) {
			Bubble.addSafe(bubbleId, building);
		} else {
			Bubble.removeSafe(null, building);
		}

		if (labState == LabState.ExperimentInProgress) {
			TaskProgressBubble bubble = TaskProgressBubble.addSafe(experimentTask, building, false);
			bubble.offsetY = -50;
		} else {
			TaskProgressBubble.removeSafe(building);
		}
		
		LabCombineResult results = combineResult.get();
		
        // Excluding a result is offered only while choosing parents, with more than two possible
        // results, none selected, and a connected network with a video available.
        boolean enabled = !(labState != LabState.SelectParents || results == null || results.results.size() <= 2 || results.containsSelected() || !zoo.videoAds.isConnectedAndVideoAvailable());
        
        resultRemoveEnabled.setBoolean(enabled);
	}

	/**
	 * Recomputes every entry's flask counts against the first selected parent, publishes the none,
	 * one or both state, re-sorts the list to match, and tells views the list changed.
	 */
	public void updateSelectParentState() {
	    updateSpeciesExperimentResultsWithMonitorSpecies();
		
		boolean parent1Selected = !slot1.isEmpty();
		boolean parent2Selected = !slot2.isEmpty();
		if(parent1Selected && parent2Selected) {
		    parentSelectState.set(LabSelectParentsState.bothSelected);
		    speciesList.sort(ANY_PARENT_COMPARATOR);
		} else if(!parent1Selected && !parent2Selected) {
		    parentSelectState.set(LabSelectParentsState.noneSelected);
		    speciesList.sort(NO_PARENT_COMPARATOR);
		} else {
		    parentSelectState.set(LabSelectParentsState.oneSelected);
		    speciesList.sort(ANY_PARENT_COMPARATOR);
		}
		
		fireEvent(ZooEventType.labSpeciesListModified, this);
	}
	
	/**
	 * ExperimentFinished and ExperimentResultSelect share the finished bubble; SelectParents gets
	 * null, which makes updateState remove the bubble.
	 */
	@SuppressWarnings("incomplete-switch")
	private String getBubbleId(LabState labState) {
		if (labState == null) {
			return null;
		}

		String id = null;

		switch (labState) {
			case ExperimentFinished:
				id = info.bubbleExperimentFinished;
				break;
			case ExperimentInProgress:
				id = info.bubbleExperimentInProgress;
				break;
			case ExperimentResultSelect:
				id = info.bubbleExperimentFinished;
				break;
		}

		return id;
	}
	
    public UpgradableUnitSelection getUpgradableUnitSelection() {
        return selection;
    }
    
    public UpgradeSelection getUpgradeSelection() {
        return selection.upgrade;
    }

    /**
     * Marks whether the player confirmed the store warning, then asks the warehouse for a slot. On
     * success the result is discarded through its own lab; on failure it is left pending in the
     * warehouse. Returns the slot, or null when storing failed.
     */
    @SuppressWarnings("unused")
    public WarehouseSlot store(LabExperimentResult result, boolean bypassStoreWarning) {
        LibrarySpecies librarySpecies = result.result.get();
        
        result.storeExplicit = bypassStoreWarning;
        fireEvent(ZooEventType.labExperimentResultBeforeStore, result);
        WarehouseSlot warehouseSlot = zoo.warehouse.storeSpecies(librarySpecies.info, false);
        
        if (warehouseSlot != null) {
            fireEvent(ZooEventType.labExperimentResultStore, result);
            result.lab.discardExperimentResult();
        } else {
            zoo.warehouse.setPendingLabExperimentResult(result);
        }
        
        return warehouseSlot;
    }
    
    /**
     * Stores the extra result and clears it without discarding the main result; clearing the extra
     * result lets a later discardExperimentResult clear everything.
     */
    public void storeExperimentExtraResult(LibrarySpecies extraResult) {
        zoo.warehouse.storeSpecies(extraResult.info, true);
        experimentResultValue.extraResult.setNull();
        fireEvent(ZooEventType.labExperimentOneResultDiscarded, this);
        save();
    }

    @Override
    public String getHttpPath() {
        return "/zoo-" + getSimpleName();
    }

    /**
     * Debug commands from the HTTP console. speedupMovieAvailable is checked on its own, outside
     * the else-if chain: it toggles the video and sets the state to ExperimentFinished and back so
     * listeners of the state holder are notified.
     */
    @Override
    public void processRequest(HttpRequest request) {
        String cmd = request.getCmd();
        
        if ("speedupMovieAvailable".equals(cmd)) {
        	placementSpeedup.videoToggle();
        	LabState curState = state.get();
            this.state.set(LabState.ExperimentFinished);
            this.state.set(curState);
        }
        
        if ("isFree".equals(cmd)) {
            speedup.free.inverse();
        } else if("speedup".equals(cmd)) {
            speedUp();
        } else if ("speedup-100".equals(cmd)) {
            speedUpToSec(100);
        } else if ("forceMovieCooldown".equals(cmd)) {
            movieCooldown.scheduleAfterSec(1, 1);
        } else if ("showToast".equals(cmd)) {
            fireEvent(ZooEventType.toastShow, "toast");
        } else if ("sort NO PARENT".equals(cmd)) {
            speciesList.setComparator(NO_PARENT_COMPARATOR);
	        speciesList.sort(NO_PARENT_COMPARATOR);
        } else if ("sort ANY PARENT".equals(cmd)) {
            speciesList.setComparator(ANY_PARENT_COMPARATOR);
	        speciesList.sort(ANY_PARENT_COMPARATOR);
        } else if ("speedUp limit reset".equals(cmd)) {
            movieSpeedupsLimitResetTask.scheduleAfterSec(5, 5);
        } else if ("syncList".equals(cmd)) {
        	syncSpeciesList(true);
        }
    }

    /**
     * Renders the debug page: the command buttons, a property table of the lab's state and
     * movie-speedup data, then tables of combine results and species list entries with their flask
     * counts.
     */
    @Override
    public void processResponse(HttpResponse response, HtmlWriter w) {
        LabMovieSpeedupInfo videoAdInfo = speedupMovieOption;
         String speedupsDailyLimit = videoAdInfo == null ? "-" : String.valueOf(videoAdInfo.numAvailableSpeedupsDaily);
         LabCombineResult combineResult2 = combineResultValue;
         // Shows the movie boost as a percentage of the full duration, for example 7200 s at 10
         // gives 720; it shows "-" when no option applies.
         String currentMovieSpeedUpValue = combineResult2 != null && speedupMovieOption != null ? String.valueOf(combineResult2.duration.getFloat() * (speedupMovieOption.timeBoostPercent / 100f)) : "-";
        w.commandsForm("refresh", "speedup", "speedup-100", 
                "forceMovieCooldown", "showToast", "speedupMovieAvailable", 
                /* debug sorting */ "sort NO PARENT", "sort ANY PARENT", "speedUp limit reset", "syncList");
        
        w.propertyTable(
        "statusLock", this.statusLock,
        "state", this.state,
        
        "experimentTask", this.experimentTask,
        "experimentResultValue", this.experimentResultValue,
        "alreadyHave", this.alreadyHave.getBoolean(),
        "maxRarity", this.maxRarity.rarity.get(),
        
        "placementSpeedup", this.placementSpeedup,
        "placementExcludeResult", this.placementExcludeResult,
        
        "movieCooldown", this.movieCooldown,
        "isExperimentTimeLessThanCooldown", this.isExperimentTimeLessThanCooldown,
        
        
        "speedupMovieOption", this.speedupMovieOption,
        "numSpeedupsUsed", this.numSpeedupsUsed,
        "speedupMoviesDailyLimit", speedupsDailyLimit, 
        "isMovieSpeedUpLimitReached", isMovieSpeedUpLimitReached(),
        "currentMovieSpeedUpValue", currentMovieSpeedUpValue,
        "movieSpeedupsLimitResetTask", this.movieSpeedupsLimitResetTask,
        
        "resultRemoveEnabled", resultRemoveEnabled,
        "combineResult", this.combineResult.get(),
        "viewVisible", viewVisible
        );

        w.h3("combine results");
        w.tableHeader("#", "species", "known", "selected", "removed");
        for (LabResult labResult : combineResultValue.results) {
            w.tr()
            .tdRowNum()
            .td(labResult.species.getId())
            .td(labResult.known).td(labResult.selected).td(labResult.removed)
            .endTr();
        }
        w.endTable();
        
        w.h3("speciesList");
        w.tableHeader("#", "id", "known", "selected", "flasksEmpty", "flasksHalf", "flasksFull", "allResultsKnown", "rarity",
        "canBreedCurrentSelected",
        "hasAnyHalfFlaskResult", "isAllCurrentSelectedResultsKnown",
        "canBreedRarity"
        );
        
        for (LabSpecies labSpecies : speciesList) {
            w.tr()
            .tdRowNum()
            .td(labSpecies.species.info.getId())
            .td(labSpecies.known)
            .td(labSpecies.selected)
            .td(labSpecies.flasksEmpty)
            .td(labSpecies.flasksHalf)
            .td(labSpecies.flasksFull)
            .td(labSpecies.allResultsKnown)
            .td(labSpecies.species.info.rarity)
            .td(labSpecies.canBreedCurrentSelected())
            .td(labSpecies.hasAnyHalfFlaskResult())
            .td(labSpecies.isAllCurrentSelectedResultsKnown())
            .td(labSpecies.canBreedRarity())
            .endTr();
        }
        w.endTable();
    }

    /**
     * True from creation and after each unforced sync; only a forced syncSpeciesList sets it back
     * to false.
     */
    public boolean dirty = true;

    /**
     * Accepts a species only if it is in the lab list, known, and not rarer than the lab's maximum
     * (any rarity when no maximum is set); null is rejected.
     */
    public final Filter<SpeciesInfo> speciesFilter = new Filter<SpeciesInfo>() {
		public boolean accept(SpeciesInfo species) {
			if(species == null) {
				return false;
			}
			
			LabSpecies ls = speciesList.findByKey(species.id);
			if(ls != null && ls.known) {		
		        SpeciesRarity rarity = maxRarity.rarity.get();
		        if(rarity == null) {
		        	return true;
		        }
		        if(species.rarity.ordinal() <= rarity.ordinal()) {    
		        	return true;
		        } 
			}
			
			return false;
		}
	};

    /**
     * Matches only the child of the current experiment, and only once the child is visible.
     */
    public boolean isCurrentLabExperimentResult(LibrarySpecies item) {
        LabExperimentResult curLabExperimentResult = experimentResult.get();
        
        if(curLabExperimentResult == null) {
            return false;
        }
        
        if (curLabExperimentResult.child != null && curLabExperimentResult.childVisible) {
            return curLabExperimentResult.child.id.equals(item.info.id);
        }
        
        return false;
    }

    /**
     * Writes either the experiment (parent ids, child id, the visible and strict flags, task time,
     * the viewed flag, whether the result was completed, the premium popup flag) or the last
     * selected slot species. Movie cooldown, counter, reset task and cooldown block follow in both
     * cases. load reads in exactly this order.
     */
    @Override
    public void save(DataIO out) {
    	LabExperimentResult curLabExperimentResult = experimentResult.get();
    	
    	out.writeBoolean(curLabExperimentResult != null);
    	if(curLabExperimentResult != null) {
    	    
    	    // The parents may still be unresolved when saving before start, so the deserialized
    	    // ones count as well; a missing child fails validation.
    	    validate(curLabExperimentResult.parent1 != null || deserializedParentA != null);
    	    validate(curLabExperimentResult.parent2 != null || deserializedParentB != null);
    	    validate(curLabExperimentResult.child != null);
    	    
    	    if (curLabExperimentResult.parent1 != null) {
    	        out.writeIdHash(curLabExperimentResult.parent1);
    	    } else if(deserializedParentA != null) {
    	        out.writeIdHash(deserializedParentA);
    	    }
    	    
    	    if (curLabExperimentResult.parent2 != null) {
    	        out.writeIdHash(curLabExperimentResult.parent2);
    	    } else if(deserializedParentB != null) {
    	        out.writeIdHash(deserializedParentB);
    	    }
    	    
			out.writeIdHash(curLabExperimentResult.child);
			
			out.writeBoolean(curLabExperimentResult.childVisible);
			out.writeBoolean(curLabExperimentResult.strict);
			out.writeTaskTime(experimentTask);
			out.writeBoolean(curLabExperimentResult.viewed);
			out.writeBoolean(curLabExperimentResult.result.get() != null);
			out.writeBoolean(curLabExperimentResult.showPremiumSpeciesPopup);
    		
    	} else {
    		// last selected species 
    		out.writeIdHash(slot1.species.get());
    		out.writeIdHash(slot2.species.get());
    	}
    	
    	movieCooldown.save(out);
    	out.writeInt(numSpeedupsUsed);
    	movieSpeedupsLimitResetTask.save(out);
    	out.writeBoolean(isExperimentTimeLessThanCooldown);
    }

    /**
     * Reads in the order save writes, skipping fields the stored data version predates and keeping
     * defaults (not viewed, completed, no premium popup). When a parent id cannot be resolved, the
     * experiment is dropped, though its values are still read so later fields stay aligned.
     */
    @Override
    public void load(DataIO in) {
    	InfoSet<SpeciesInfo> speciesInfoSet = speciesApi.getSpeciesInfoSet();
    	
    	boolean isExperiment = in.readBoolean();
    	if(isExperiment) {
            SpeciesInfo species1 = in.readIdHashSafe(speciesInfoSet);
            SpeciesInfo species2 = in.readIdHashSafe(speciesInfoSet);
            SpeciesInfo child = in.readIdHashSafe(speciesInfoSet);
            
            boolean childVisible = in.readBoolean();
            boolean strict = in.readBoolean();
            long time = in.readTaskTime();
            boolean viewed = false;
            boolean completed = true;
            boolean showPremium = false;
            
            if(version >= 1) {
                viewed = in.readBoolean();
            }
            
            if(version >= 3) {
                completed = in.readBoolean();

                if (version >= 4) {
                    showPremium = in.readBoolean();
                }
            }
            
            if(species1 != null && species2 != null) {
                setDeserializedResult(species1, species2, child, childVisible, strict, time, viewed, completed, showPremium);
            }
    	} else {
            if(version >= 2) {
                SpeciesInfo species1 = in.readIdHashSafe(speciesInfoSet);
                SpeciesInfo species2 = in.readIdHashSafe(speciesInfoSet);
                if(species1 != null && species2 != null) {
                    setDeserializedResult(species1, species2);
                }
            }
    	}
    	
    	if (version >= 5) {
    		movieCooldown.load(systemTimeTaskManager, in);
    	}
    	if (version >= 6) {
    		numSpeedupsUsed = in.readInt();
    		movieSpeedupsLimitResetTask.load(systemTimeTaskManager, in);
    	}
    	if(version >= 7) {
    		isExperimentTimeLessThanCooldown = in.readBoolean();
    	}
    }
    
    /**
     * load compares the stored version against thresholds from 1 to 7, so a field added to save
     * needs a higher number and a matching check in load.
     */
    @Override
    public byte getVersion() {
        return 7;
    }
    
    /**
     * Besides the periodic run, this is called at every experiment start; it also refreshes state,
     * so the speedup video can be enabled again.
     */
    public void resetDailyUsedMovieSpeedupsCounter() {
    	movieSpeedupsLimitResetTask.cancel();
    	numSpeedupsUsed = 0;
        long time = info.dailyMovieSpeedUpResetDelay;//resets used-up movie speedups counter each day
        movieSpeedupsLimitResetTask.scheduleAfterSec(time, time);
        updateState();
        save();
    }
    
    /**
     * Known species sort first (the arguments are swapped to put true first), then by rarity, then
     * by the species comparator.
     */
    static final Comparator<LabSpecies> NO_PARENT_COMPARATOR = new Comparator<LabSpecies>() {
        public int compare(LabSpecies species1, LabSpecies species2) {
            int compare = 0;
            
            compare = LangHelper.compareBoolean(species2.known, species1.known);
            if(compare != 0) {
                return compare;
            }
            
            compare = LangHelper.compareEnum(species1.species.info.rarity, species2.species.info.rarity);
            if(compare != 0) {
                return compare;
            }
            
            compare = SpeciesInfo.COMPARATOR.compare(species1.species.info, species2.species.info);

            return compare;
        }
    };
    
    /**
     * Like the no-parent order, but among known species those that can breed with the current
     * selection come before the rest, ahead of the rarity order.
     */
    static final Comparator<LabSpecies> ANY_PARENT_COMPARATOR = new Comparator<LabSpecies>() {
        public int compare(LabSpecies species1, LabSpecies species2) {
            int compare = 0;
            
            compare = LangHelper.compareBoolean(species2.known, species1.known);
            if(compare != 0) {
                return compare;
            }

            boolean species1Selected = species1.canBreedCurrentSelected();
            compare = LangHelper.compareBoolean(species2.canBreedCurrentSelected(), species1Selected);
            if(compare != 0) {
                return compare;
            }
            
            compare = LangHelper.compareEnum(species1.getRarity(), species2.getRarity());
            if(compare != 0) {
                return compare;
            }
            
            compare = SpeciesInfo.COMPARATOR.compare(species1.species.info, species2.species.info);

            return compare;
        }
    };
    
    /**
     * Flask counts are relative to the first selected parent, slot1 if filled or else slot2; with
     * no parent selected every count is reset to zero.
     */
    void updateSpeciesExperimentResultsWithMonitorSpecies() {
        LabSpecies monitorSpecies = findSelectedSpecies();
        for (LabSpecies s : speciesList) {
            updateSpeciesExperimentResults(s, monitorSpecies);
        }
    }

    LabSpecies findSelectedSpecies() {
        return LangHelper.nvl(slot1.species.get(), slot2.species.get());
    }

    public boolean isAmazingSpecieDisabled(SpeciesInfo speciesInfo) {
        return LangHelper.contains(info.disabledAmazingSpeciesIds, speciesInfo.id);
    }

    private void updateSpeciesExperimentResults() {
        for (LabSpecies s : speciesList) {
            updateSpeciesPossibleExperimentResults(s);
        }
    }

    /**
     * Counts each possible child of the pair: known and at maximum amount is a full flask, known
     * otherwise a half flask, unknown an empty one. Three children (one known at maximum, one
     * known, one unknown) give 1 full, 1 half and 1 empty. Unknown species keep zero flasks.
     */
    void updateSpeciesExperimentResults(LabSpecies winnerSpecies, LabSpecies loserSpecies) {
        winnerSpecies.resetFlasks();

        if (loserSpecies == null) {
            return;
        }
        
        if (!winnerSpecies.known) {
            return;
        }
        
        SpeciesInfo speciesInfo1 = winnerSpecies.species.info;
        SpeciesInfo speciesInfo2 = loserSpecies.species.info;
        // getCombineResult fills zoo.labResults.combineResult, which the loop below reads, so this
        // call must come first.
        zoo.labResults.getCombineResult(speciesInfo1, speciesInfo2);
        for (SpeciesInfo speciesInfo : zoo.labResults.combineResult.resultList) {
            boolean known = zoo.labResults.isKnown(speciesInfo1, speciesInfo2, speciesInfo);
            
            if (known) {
                SpeciesStats2 speciesStats = zoo.stats.getSpeciesStats(speciesInfo);
                if ( speciesStats.maxAmountReached.getBoolean()) {
                    winnerSpecies.flasksFull++;
                } else {
                    winnerSpecies.flasksHalf++;
                }
            } else {
                winnerSpecies.flasksEmpty++;
            }
        }
    }

	/**
	 * An unknown species never has all results known. A known one does only if every pairing with
	 * another known species has all results known; the loop stops at the first miss, and with no
	 * other known species the value stays true.
	 */
	private void updateSpeciesPossibleExperimentResults(LabSpecies winnerSpecies) {
		if(!winnerSpecies.known) {
			winnerSpecies.allResultsKnown = false;
			return;		
		}
	
		boolean allResultsKnown = true;
		
		for (int i = 0; i < speciesList.size() && allResultsKnown; i++) {
			LabSpecies loserSpecies = speciesList.get(i);
			if (!loserSpecies.known)
				continue;
			if (loserSpecies.species.info == winnerSpecies.species.info)
				continue;
			allResultsKnown &= zoo.labResults.isAllResultsKnown(winnerSpecies.species.info, loserSpecies.species.info);
		}

		winnerSpecies.allResultsKnown = allResultsKnown;
    }

	/**
	 * Counts visible known species plus the current experiment's result species, so a result not
	 * yet known still counts.
	 */
	public int getKnownSpeciesAmount() {
		LibrarySpecies curLabExperimentResult = experimentResult.isNotNull() ? experimentResult.get().result.get() : null;
		int amount = 0;
		
		for(SpeciesStats2 species : zoo.stats.species) {
            if (species.info.rarity.visibleInLab) {
            	if(species.librarySpecies.isKnown() || species.librarySpecies == curLabExperimentResult) {
            		amount++;
            	}
            }
        }
		
		return amount;
	}
	
	public int getTotalLabSpeciesCount() {
		return totalLabSpeciesCount;
	}

	/**
	 * Without a matching speedup option there is no limit to reach, so this returns false.
	 */
	public boolean isMovieSpeedUpLimitReached() {
		return	speedupMovieOption != null &&
				numSpeedupsUsed >= speedupMovieOption.numAvailableSpeedupsDaily;
	}

	/**
	 * A finished experiment counts as known, and states other than in progress count as unknown.
	 * While in progress, only a strict experiment whose chosen child is set and whose result is
	 * still unset is checked against the pair's known outcomes.
	 */
	public boolean isCurrentExperimentResultKnown() {
		if(state.is(LabState.ExperimentFinished)) {
			return true;
		} else if(state.isNot(LabState.ExperimentInProgress)){
			return false;
		}
		
		if(	slot1.species.isNotNull() && 
			slot2.species.isNotNull() &&
			experimentResult.isNotNull() &&
			experimentResult.get().strict &&
			experimentResult.get().child != null &&
			experimentResult.get().result.isNull()) {
			return zoo.labResults.isKnown(slot1.species.get().species.info, slot2.species.get().species.info, experimentResult.get().child);
		} 
		
		return false;
	}
	
	public void storeResult() {
	    LabExperimentResult result = experimentResult.get();
	    if (result != null) {
	        result.store();
	    }
	}

	/**
	 * Without a current child all three flags are false. Otherwise the result must be stored when
	 * no free habitat exists; noFreeHabitat is the same test but false for sea species, and the
	 * sell price becomes the child's refund.
	 */
	void updateResultHolders() {
		log.debugMethod();
		LabExperimentResult result = experimentResult.get();
		boolean storable = false;
		boolean noHabitat = false;
		boolean maxReached = false;
		if (result != null && result.child != null) {
			SpeciesStats2 speciesStats = zoo.stats.getSpeciesStats(result.child);
			boolean haveFreeHabitat = speciesStats.haveFreeHabitat.getBoolean();
			storable = !haveFreeHabitat;
			noHabitat = !haveFreeHabitat && !result.child.sea;
			maxReached = speciesStats.maxAmountReached.getBoolean();
			experimentResultValue.sellPrice.setAmount(result.child.refund);
		}
		resultStorable.setBoolean(storable);
		noFreeHabitat.setBoolean(noHabitat);
		alreadyHave.setBoolean(maxReached);
	}
	
	/**
	 * Clicking a slot empties it, but only while choosing parents.
	 */
	public void onSlotClick(LabSlot slot) {
		if(state.is(LabState.SelectParents)) {
			selectSpecies(slot, null);
		}
	}
	
	public int getSelectedSpeciesCount() {
		return LangHelper.toInt(!slot1.isEmpty()) + LangHelper.toInt(!slot2.isEmpty());
	}

	/**
	 * Does nothing while an experiment or its result exists. Otherwise it looks for a parent pair,
	 * both known in the library, that has already produced this child; -1 means no pair. The pair
	 * is selected only if both species are in the lab list; otherwise a failure event fires.
	 */
	public void tryToSelectParents(SpeciesInfo child) {
		if(child == null) {
			return;
		}
	
		if(experimentResult.isNotNull()) {
			return;
		}
		
		int parentsCode = speciesApi.findMatchingParents(child, new Callable.CRP2<Boolean, SpeciesInfo, SpeciesInfo>() {
			public Boolean call(SpeciesInfo parentA, SpeciesInfo parentB) {
				LibrarySpecies parent1 = zoo.library.librarySpecies.findByKey(parentA.id);
				
				if(parent1 == null || !parent1.isKnown()) {
					return false;
				}
			
				LibrarySpecies parent2 = zoo.library.librarySpecies.findByKey(parentB.id);

				if(parent2 == null || !parent2.isKnown()) {
					return false;
				}
				
				return zoo.labResults.isKnown(parentA, parentB, child);
			}
		});
		
		if(parentsCode != -1) {
			SpeciesInfo parentAInfo = speciesApi.getParentAFromCombinedKey(parentsCode);
			SpeciesInfo parentBInfo = speciesApi.getParentBFromCombinedKey(parentsCode);
			
			LabSpecies parentA = speciesList.findByKey(parentAInfo.id);
			LabSpecies parentB = speciesList.findByKey(parentBInfo.id);
			
			if(parentA != null && parentB != null) {
				selectSpecies(slot1, parentA);
				selectSpecies(slot2, parentB);
				return;
			}
		}
		
		fireEvent(ZooEventType.labTryToSelectParentsFailed, child);
	}
	
	/**
	 * Returns false when the generic habitat article is unavailable or unaffordable; otherwise
	 * starts placing a habitat for the result at the centre of the viewport.
	 */
	public boolean doAllocateWithHabitat() {
		ShopArticle shopArticle = getZoo().shop.findArticle("genericHabitat");
		if(!shopArticle.isAvailable() || !shopArticle.price.isEnough()) {
			return false;
		} else {
			PointFloat p = zoo.getViewportCenterModel();
			getZoo().buildings.buildingAllocation.allocate((int)p.x, (int)p.y, experimentResultValue);
			return true;
		}
	}

	public void showResultOffView() {
		fireEvent(ZooEventType.labResultOffViewShow,  this);
	}
	
	public void clearRemovedResults() {
		combineResultValue.clearRemoved();
	}

	/**
	 * The XOR is true only when the value changes, so the event fires once per change.
	 */
	public void setViewVisible(boolean b) {
		if(viewVisible ^ b) {
			viewVisible = b;
			fireEvent(ZooEventType.labViewVisibleChange, this);
		}
	}
	
	/**
	 * Cuts the fraction off, for example 90.7 s becomes 90 s.
	 */
	private long getMovieSpeedupCooldownDuration(float seconds) {
		return (long) seconds;
	}

	/**
	 * Ignored unless an experiment is running. The boost is applied in full unless it would leave
	 * less than the minimum duration: with a minimum of 300 s and a boost of 600 s, 1000 s left
	 * drops to 400 s, but 800 s left drops to 300 s. The event fires only for cuts of at least the
	 * option's minimum minutes.
	 */
	void onSpeedupVideoAdRewarded() {
		if(!state.is(LabState.ExperimentInProgress)) {
			return;
		}

        float boostTime = getAdBoostTime();
        float timeLeft = experimentTask.getTimeLeftSec();

        float minExperimentDuration = info.minExperimentDurationAfterMovieSpeedup;
        float toDecreaseTimeLeft = timeLeft - boostTime > minExperimentDuration ? boostTime : timeLeft - minExperimentDuration;

        experimentTask.addTime(-toDecreaseTimeLeft);
        experimentTaskChanged();

        if (toDecreaseTimeLeft >= 60 * speedupMovieOption.experimentMinSpeedUpMinutes) {
        	fireEvent(ZooEventType.labExperimentDurationChanged, -toDecreaseTimeLeft);
        }

        numSpeedupsUsed++;

        // The cooldown is the applied cut times the option's multiplier, truncated; it is
        // scheduled only if the experiment would outlast it plus minTimeToStartCooldown and the
        // daily limit is not reached.
        long cooldownDuration = getMovieSpeedupCooldownDuration(
                toDecreaseTimeLeft * speedupMovieOption.cooldownFromSpeedupDurationMultiplier);
        
        isExperimentTimeLessThanCooldown = experimentTask.getTimeLeftSec() < info.minTimeToStartCooldown + cooldownDuration;
        
        if(isExperimentTimeLessThanCooldown || isMovieSpeedUpLimitReached()) {
        	movieCooldown.cancel();
        } else {
        	movieCooldown.scheduleAfterSec(cooldownDuration, cooldownDuration);
        }

		speedup.setSpeedupableTask(experimentTask);
        updateState();
        save();
        fireEvent(ZooEventType.labExperimentSpeedupMovie, this);
	}

	/**
	 * Returns false, after the matching event, when no network, no limit left or no video. During
	 * an experiment the video is disabled before it is shown so it cannot start twice; a premature
	 * end enables it again.
	 */
	public boolean showSpeedupMovie() {
		if(!canShowMovie()) {
			return false;
		}
		
		if(state.is(LabState.ExperimentInProgress)) {
			validate(!movieCooldown.isPending());
			placementSpeedup.videoDisable();
			placementSpeedup.showVideo();
		}

		return true;
	}
	
	/**
	 * Checks run in order (network, daily limit, video availability), and only the first failing
	 * check fires its event.
	 */
	public boolean canShowMovie() {
		if(!zoo.platformApi.isNetworkConnected()) {
			fireEvent(ZooEventType.forgetMeNoConnectionError, zoo);
			return false;
		}
		
        if (isMovieSpeedUpLimitReached()) {
			fireEvent(ZooEventType.labExperimentNoVideo, zoo);
            return false;
        }
        
		if(!zoo.videoAds.isVideoAvailable()) {
			fireEvent(ZooEventType.labNoAd, zoo);
			return false;
		}
		
		return true;
	}

	/**
	 * The boost is a percentage of the full experiment duration with a floor of the option's
	 * minimum minutes: 7200 s at 10 percent gives 720 s, raised to 900 s by a 15-minute floor.
	 * Without an option the result is NaN.
	 */
	public float getAdBoostTime() {
		if(speedupMovieOption == null) {
			return Float.NaN;
		}
		
        float boostTime = combineResultValue.duration.getFloat() * (speedupMovieOption.timeBoostPercent / 100f);
        
        return  boostTime < speedupMovieOption.experimentMinSpeedUpMinutes * 60 ? speedupMovieOption.experimentMinSpeedUpMinutes * 60 : boostTime;
	}

	/**
	 * Looks up the visitor info whose id the lab info names as the laborant.
	 */
	public VisitorInfo getLaborantInfo() {
		return zoo.visitors.visitorApi.visitors.getById(info.laborantId);
	}
}
