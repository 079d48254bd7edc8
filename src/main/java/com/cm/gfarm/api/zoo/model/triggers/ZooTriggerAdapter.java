/*
 * Turns zoo model events into trigger notifications and counts for condition triggers. After
 * onBind, the adapter is registered as a listener on the zoo event manager, the resources, the
 * unlocked level and, when present, the Google Games client state. Each PayloadEvent goes through
 * call, which reads the payload for its event type and passes it to the inherited onEvent with a
 * matching filter, or asks onConditionChange to re-check a condition type. Condition triggers get
 * their numbers from getCount, which reads the bound zoo through filter objects that the adapter
 * reuses and resets after each use. onUnbind removes the same listeners again.
 */
package com.cm.gfarm.api.zoo.model.triggers;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.GenericReward;
import com.cm.gfarm.api.player.model.PlayerLevelUpReward;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.achievs.Achiev;
import com.cm.gfarm.api.zoo.model.aquarium.AquaCell;
import com.cm.gfarm.api.zoo.model.buildings.BuildingProfitCollected;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingOrigin;
import com.cm.gfarm.api.zoo.model.buildings.components.BoxOffice;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.buildings.impl.BuildingFilter;
import com.cm.gfarm.api.zoo.model.butterflies.Butterfly;
import com.cm.gfarm.api.zoo.model.common.Expense;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.festive.obj.FestiveEventCollectedObjs;
import com.cm.gfarm.api.zoo.model.friends.management.FriendsManagement;
import com.cm.gfarm.api.zoo.model.guide.Guide;
import com.cm.gfarm.api.zoo.model.guide.GuideResult;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.BabySpeciesState;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.HabitatFilter;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAdd;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesBase;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesFilter;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesOrigin;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zoo.model.library.Library;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.library.LibrarySpeciesFilter;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;
import com.cm.gfarm.api.zoo.model.metrics.Metrics;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.quiz.Quiz;
import com.cm.gfarm.api.zoo.model.scubadiver.Scubadiver;
import com.cm.gfarm.api.zoo.model.tips.Tip;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseStore;
import com.cm.gfarm.api.zoo.model.xmas.wishes.XmasCollectedWishes;

import lorvario.common.api.unit.AbstractUnitComponent;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.google.GoogleClientState;
import lorvario.common.gdx.api.google.GoogleGames;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable.CP;
import lorvario.util.lang.Callable.CP2;
import lorvario.util.lang.Callable.CRP;
import lorvario.util.lang.Callable.CRP2;
import lorvario.util.lang.Filter;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MInt;

/**
 * Bound to one Zoo through the TriggerAdapter base, and is itself the event-manager callback, so
 * the model field used by every inner listener and filter is the zoo that is currently bound.
 */
public class ZooTriggerAdapter
    extends TriggerAdapter<Zoo>
    implements CP<PayloadEvent>
{
    /**
     * Matches a trigger against a unit. The unit id is checked first. Buildings must also pass the
     * building-info check and species the species check. Units of any other Obj type pass once
     * their id is accepted.
     */
    public final CRP2<Boolean, TriggerInfo, Unit> unitFilter = new CRP2<Boolean, TriggerInfo, Unit>()
    {
        
        @Override
        public Boolean call(TriggerInfo triggerInfo, Unit unit)
        {
            // The id check applies to every object type, so a mismatch rejects the unit before its
            // type is looked at.
            if (!triggerInfo.acceptUnitId(unit))
            {
                return false;
            }
            // The unit must carry an Obj component, because its type selects which extra check
            // runs.
            Obj obj = unit.get(Obj.class);
            switch (obj.type)
            {
                case BUILDING:
                    Building building = unit.get(Building.class);
                    if (!triggerInfo.acceptBuildingInfo(building.info))
                    {
                        return false;
                    }
                    break;
                case SPECIES:
                    // An adult Species component is preferred. Otherwise the BabySpecies component
                    // is used, so one trigger setting can cover both grown and young animals. If
                    // the unit has neither, null is passed on to acceptSpecies.
                    SpeciesBase speciesBase = unit.find(Species.class);
                    if (null == speciesBase)
                    {
                        speciesBase = unit.find(BabySpecies.class);
                    }
                    if (!triggerInfo.acceptSpecies(speciesBase, speciesApi))
                    {
                        return false;
                    }
                    break;
            }
            return true;
        }

    };

    /**
     * Matches triggers against a bare SpeciesInfo, for events that carry a species kind instead of
     * a unit, such as aquarium cells and lab results.
     */
    final CRP2<Boolean, TriggerInfo, SpeciesInfo> speciesInfoFilter = new CRP2<Boolean, TriggerInfo, SpeciesInfo>()
    {

        @Override
        public Boolean call(TriggerInfo triggerInfo, SpeciesInfo speciesInfo)
        {
            return triggerInfo.acceptSpeciesInfo(
                speciesInfo,
                speciesApi);
        }

    };

    /**
     * Matches a breeding trigger against the parents of a lab experiment. It is satisfied when at
     * least one parent's species is accepted.
     */
    final CRP2<Boolean, TriggerInfo, LabExperimentResult> labExperimentParentsFilter = new CRP2<Boolean, TriggerInfo, LabExperimentResult>()
    {

        @Override
        public Boolean call(TriggerInfo triggerInfo, LabExperimentResult labExperimentResult)
        {
            // A result missing either parent, or a parent without a species, never matches. This
            // also keeps the .info reads below from dereferencing null.
            if ( //@formatter:off
                null == labExperimentResult.parent1 || 
                null == labExperimentResult.parent1.species || 
                null == labExperimentResult.parent2 || 
                null == labExperimentResult.parent2.species
                ) //@formatter:on
            {
                return false;
            }
            // Rejects only when both parents fail. If parent1 is accepted and parent2 is not, the
            // result is true.
            if (!triggerInfo.acceptSpeciesInfo(labExperimentResult.parent1.species.info, speciesApi)
                &&
                !triggerInfo.acceptSpeciesInfo(labExperimentResult.parent2.species.info, speciesApi)
                )
            {
                return false;
            }
            return true;
        }

    };

    /**
     * Used for warehouse sales, where the sold item is a LibrarySpecies and not a live species
     * unit.
     */
    final CRP2<Boolean, TriggerInfo, LibrarySpecies> librarySpeciesFilter = new CRP2<Boolean, TriggerInfo, LibrarySpecies>()
    {

        @Override
        public Boolean call(TriggerInfo triggerInfo, LibrarySpecies o)
        {
            return triggerInfo.acceptLibrarySpecies(
                o,
                speciesApi);
        }

    };

    /**
     * Used for speciesSell events, where the payload is a live Species component instead of a
     * Unit.
     */
    final CRP2<Boolean, TriggerInfo, Species> speciesTriggerFilter = new CRP2<Boolean, TriggerInfo, Species>()
    {
        
        @Override
        public Boolean call(TriggerInfo triggerInfo, Species species)
        {
            if (!triggerInfo.acceptSpecies(species, speciesApi))
            {
                return false;
            }
            return true;
        }
        
    };

    /**
     * Matches warehouse-store triggers against the stored slot. One filter serves species,
     * building and resource slots alike, and acceptWarehouseSlot decides what applies.
     */
    final CRP2<Boolean, TriggerInfo, WarehouseSlot> warehouseSlotFilter = new CRP2<Boolean, TriggerInfo, WarehouseSlot>()
    {
        
        @Override
        public Boolean call(TriggerInfo triggerInfo, WarehouseSlot species)
        {
            if (!triggerInfo.acceptWarehouseSlot(species, speciesApi))
            {
                return false;
            }
            return true;
        }
        
    };

    /**
     * Matches triggers against the obstacle's info only. Obstacle events therefore ignore unit
     * ids.
     */
    final CRP2<Boolean, TriggerInfo, Obstacle> obstacleFilter = new CRP2<Boolean, TriggerInfo, Obstacle>()
    {
        
        @Override
        public Boolean call(TriggerInfo triggerInfo, Obstacle o)
        {
            return triggerInfo.acceptObjInfo(o.info);
        }
        
    };

    /**
     * Used both for resource spending and for seed planting. In both cases the payload is a
     * ResourceType.
     */
    final CRP2<Boolean, TriggerInfo, ResourceType> resourceFilter = new CRP2<Boolean, TriggerInfo, ResourceType>()
    {
        
        @Override
        public Boolean call(TriggerInfo info, ResourceType i)
        {
            return info.acceptResourceType(i);
        }
        
    };

    /**
     * Event ids are hashed to Integer by the caller, so trigger ids are compared through
     * String.hashCode. A single unitId must match. If unitIds is also set, the value must appear
     * in that list as well. With neither set, any id passes.
     */
    final CRP2<Boolean, TriggerInfo, Integer> butterfliesFilter = new CRP2<Boolean, TriggerInfo, Integer>()
    {
        
        @Override
        public Boolean call(TriggerInfo info, Integer i)
        {
            // id
            if (null != info.unitId && info.unitId.hashCode() != i)
            {
                return false;
            }
            // multiple id
            if (null != info.unitIds)
            {
                // Example: unitId null, unitIds ["a","b"], i = "b".hashCode() → true. The same i
                // with unitIds ["a"] gives false.
                for (String id : info.unitIds)
                {
                    if (id.hashCode() == i)
                    {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
        
    };

    /**
     * Same matching rules as butterfliesFilter, applied to hashed scuba-diver mission ids.
     */
    final CRP2<Boolean, TriggerInfo, Integer> scubaMissionFilter = new CRP2<Boolean, TriggerInfo, Integer>()
    {
        
        @Override
        public Boolean call(TriggerInfo info, Integer i)
        {
            // id
            if (null != info.unitId && info.unitId.hashCode() != i)
            {
                return false;
            }
            // multiple id
            if (null != info.unitIds)
            {
                for (String id : info.unitIds)
                {
                    if (id.hashCode() == i)
                    {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
        
    };

    /**
     * Injected, and read by the species-related filters and the filter preparation in getCount, so
     * those paths need it set before they run.
     */
    @Autowired
    public SpeciesApi speciesApi;

    /**
     * Resource changes never carry event data here. They only prompt a re-check of RESOURCES_HAVE,
     * and the amounts themselves are read later in getCount.
     */
    final CP2<Resources, ResourceType> resourcesListener = new CP2<Resources, ResourceType>()
    {

        @Override
        public void call(Resources o, ResourceType type)
        {
            // Changes made while the zoo is loading are not reported. checkConditions can be used
            // to re-check every condition type at once afterwards.
            if (!model.isLoading())
            {
                onConditionChange(ZooTriggerType.RESOURCES_HAVE);
            }
        }

    };

    /**
     * A change to the unlocked level re-checks LEVEL_HAVE, except while the zoo is loading.
     */
    final HolderListener<MInt> levelListener = new HolderListener.Adapter<MInt>()
    {

        @Override
        public void afterSet(HolderView<MInt> holder, MInt newValue,
            MInt oldValue)
        {
            if (!model.isLoading())
            {
                onConditionChange(ZooTriggerType.LEVEL_HAVE);
            }
        }
    };

    /**
     * Reacts to Google client state changes by re-checking GPS_CONNECT. getCount reports 1 only
     * when the client is CONNECTED and signed in.
     */
    final HolderListener<GoogleClientState> googleClientStateListener = new HolderListener.Adapter<GoogleClientState>()
    {
        @Override
        public void afterSet(HolderView<GoogleClientState> holder, GoogleClientState newValue, GoogleClientState oldValue)
        {
            log.debugMethod();
            // The zoo is copied into a final local so the deferred runnable checks the zoo that
            // was bound when the state changed, even if model is later replaced.
            final Zoo zoo = model;
            // The re-check is deferred through runNextTime. When it runs, it is skipped if the zoo
            // is null, still loading, or temporal.
            model.runNextTime(new Runnable()
            {

                @Override
                public void run()
                {
                    if (zoo != null && !zoo.isLoading() && !zoo.temporal)
                    {
                        onConditionChange(ZooTriggerType.GPS_CONNECT);
                    }
                }

            });

        }
    };

    @Override
    protected void onBind(Zoo model)
    {
        log.debugMethod();
        // The base bind runs before the listeners are added, and onUnbind removes them before the
        // base unbind, so listener registration stays inside the base class's bind span.
        super.onBind(model);
        model.getEventManager().addListener(this);
        model.getResources().addListener(resourcesListener);
        model.metrics.unlockedLevel.addListener(levelListener);
        GoogleGames googleGames = model.googleAchievs.games;
        // Google Games and its client may be absent. In that case no state listener is attached,
        // and the matching check in onUnbind skips removal.
        if (null != googleGames && null != googleGames.client)
        {
            googleGames.client.getClientState().addListener(
                googleClientStateListener);
        }
    }

    @Override
    protected void onUnbind(Zoo model)
    {
        log.debugMethod();
        model.getEventManager().removeListener(this);
        model.getResources().removeListener(resourcesListener);
        model.metrics.unlockedLevel.removeListener(levelListener);
        GoogleGames googleGames = model.googleAchievs.games;
        if (null != googleGames && null != googleGames.client)
        {
            googleGames.client.getClientState().removeListener(
                googleClientStateListener);
        }
        super.onUnbind(this.model);
    }

    /**
     * Central event dispatch. The event type is cast to ZooEventType and each case casts the
     * payload to the type that event carries. Event types with no case are ignored.
     */
    @Override
    public void call(PayloadEvent o)
    {
        ZooEventType type = (ZooEventType)o.getType();
        switch (type)
        {
            case aquariumCellBabyStateUpdate:
                AquaCell cell = (AquaCell)o.getPayload();
                // Only a cell whose baby is ready fires the event. The species and baby conditions
                // are then re-checked, because countHabitats counts aquarium cells with a baby.
                if (cell.isBabyReady())
                {
                    onSpeciesEvent(ZooTriggerType.BABY_SPECIES_READY, cell.species);
                    
                    onConditionChange(ZooTriggerType.SPECIES_FAMILY_HAVE);
                    onConditionChange(ZooTriggerType.SPECIES_PAIR_HAVE);
                    onConditionChange(ZooTriggerType.SPECIES_PAIR);
                    onConditionChange(ZooTriggerType.BABIES_HAVE);
                }
                break;
            case aquariumSpeciesAdd:
                cell = (AquaCell)o.getPayload();
                // Aquarium cells hold a SpeciesInfo and not a unit, so settling here goes through
                // speciesInfoFilter instead of unitFilter.
                onSpeciesEvent(ZooTriggerType.SPECIES_SETTLE, cell.species);
                // falls through to refresh the species condition
            case aquariumSpeciesUnsettle:
                onConditionChange(ZooTriggerType.SPECIES_HAVE);
                break;
            case achievClaimedMoney:
            case achievClaimedTokens:
                // Both claim variants carry an Achiev and report the same completion trigger.
                Achiev achiev = (Achiev)o.getPayload();
                onEvent(ZooTriggerType.ACHIEVEMENT_COMPLETE, achiev);
                break;
            case assistantQuestion:
                onEvent(ZooTriggerType.ASSISTANT_RESPONDED);
                break;
            case babySpeciesCreate:
                BabySpecies babySpecies = (BabySpecies)o.getPayload();
                // Creating a baby re-checks HABITATS_HAVE because habitat filters can depend on
                // the habitat's occupants.
                onUnitEvent(ZooTriggerType.CREATE_BABY_SPECIES, babySpecies);
                onConditionChange(ZooTriggerType.HABITATS_HAVE);
                break;
            case babySpeciesRemove:
                onConditionChange(ZooTriggerType.HABITATS_HAVE);
                onConditionChange(ZooTriggerType.SPECIES_FAMILY_HAVE);
                onConditionChange(ZooTriggerType.SPECIES_PAIR_HAVE);
                onConditionChange(ZooTriggerType.SPECIES_PAIR);
                onConditionChange(ZooTriggerType.BABIES_HAVE);
                break;
            case babySpeciesStateChange:
                babySpecies = (BabySpecies)o.getPayload();
                // Only the change into READY counts. Every other state change is ignored.
                if (babySpecies.state.is(BabySpeciesState.READY))
                {
                    onUnitEvent(ZooTriggerType.BABY_SPECIES_READY, babySpecies);
                    
                    onConditionChange(ZooTriggerType.HABITATS_HAVE);
                    onConditionChange(ZooTriggerType.SPECIES_FAMILY_HAVE);
                    onConditionChange(ZooTriggerType.SPECIES_PAIR_HAVE);
                    onConditionChange(ZooTriggerType.SPECIES_PAIR);
                    onConditionChange(ZooTriggerType.BABIES_HAVE);
                    
                }
                break;
            case beautyPointsChanged:
                onConditionChange(ZooTriggerType.BEAUTY_POINTS_HAVE);
                break;
            case buildingCreate:
                Building building = (Building)o.getPayload();
                // A new building fires BUILDING_BUY, then the building conditions are re-checked,
                // then BUILDING_CONSTRUCT fires, in that order.
                onUnitEvent(ZooTriggerType.BUILDING_BUY, building);
                onConditionChange(ZooTriggerType.BUILDING_PRICE_SUM_HAVE);
                onConditionChange(ZooTriggerType.BUILDING_HAVE);
                onConditionChange(ZooTriggerType.BUILDING_LEVEL_HAVE);
                // HABITATS_HAVE is re-checked only when the new building is a habitat, since other
                // building types are not counted there.
                if (building.info.type == BuildingType.HABITAT)
                {
                    onConditionChange(ZooTriggerType.HABITATS_HAVE);
                }
                onUnitEvent(ZooTriggerType.BUILDING_CONSTRUCT, building);
                break;
            case buildingOpen:
                building = (Building)o.getPayload();
                // A building with an Upgrade above its minimum level counts as upgraded when it
                // opens. A building with no Upgrade, or at the minimum level, counts as
                // constructed.
                Upgrade upgrade = building.findUpgrade();
                if (null != upgrade && !upgrade.isMinLevel())
                {
                    onUnitEvent(ZooTriggerType.BUILDING_UPGRADED, building);
                }
                else
                {
                    onUnitEvent(ZooTriggerType.BUILDING_CONSTRUCT, building);
                }
                break;
            case buildingFinalize:
                building = (Building)o.getPayload();
                onUnitEvent(ZooTriggerType.BUILDING_FINALIZE, building);
                break;
            case buildingProfitCollected:
                BuildingProfitCollected buildingProfitCollected = (BuildingProfitCollected)o.getPayload();
                // Both profit sources report BUILDING_COLLECT_EARNINGS against the owning
                // building's unit.
                onUnitEvent(ZooTriggerType.BUILDING_COLLECT_EARNINGS, buildingProfitCollected.building);
                break;
            case boxOfficeProfitCollected:
                BoxOffice boxOffice = (BoxOffice)o.getPayload();
                onUnitEvent(ZooTriggerType.BUILDING_COLLECT_EARNINGS, boxOffice.building);
                break;
            case buildingRemove:
                building = (Building)o.getPayload();
                onUnitEvent(ZooTriggerType.BUILDING_REMOVE, building);
                onConditionChange(ZooTriggerType.BUILDING_HAVE);
                onConditionChange(ZooTriggerType.BUILDING_LEVEL_HAVE);
                onConditionChange(ZooTriggerType.BUILDING_PRICE_SUM_HAVE);
                if (building.info.type == BuildingType.HABITAT)
                {
                    onConditionChange(ZooTriggerType.HABITATS_HAVE);
                }
                break;
            case visitZooHomeLoaded:
            case visitZoo:
                onEvent(ZooTriggerType.ZOO_VISIT);
                break;
            case butterflyCollected:
                Butterfly butterfly = (Butterfly)o.getPayload();
                // Butterfly ids are hashed so that butterfliesFilter can compare them with the
                // hashed trigger ids. A butterfly fires both the collect trigger and the catch
                // trigger.
                Integer id = butterfly.info.getId().hashCode();
                onButterflyEvent(ZooTriggerType.BUTTERFLY_COLLECT, id);
                onButterflyEvent(ZooTriggerType.BUTTERFLIES_CATCH, id);
                break;
            case xmasWishRemoteCollected:
                XmasCollectedWishes xmasCollectedWishes = (XmasCollectedWishes)o.getPayload();
                // Remote Xmas wishes, and festive objects below, reuse BUTTERFLY_COLLECT with
                // their info ids hashed the same way, but do not fire BUTTERFLIES_CATCH.
                id = xmasCollectedWishes.wishInfo.getId().hashCode();
                onButterflyEvent(ZooTriggerType.BUTTERFLY_COLLECT, id);
                break;
            case festiveEventObjRemoteCollected:
                FestiveEventCollectedObjs festiveEventCollectedObjs = (FestiveEventCollectedObjs)o.getPayload();
                id = festiveEventCollectedObjs.objInfo.getId().hashCode();
                onButterflyEvent(ZooTriggerType.BUTTERFLY_COLLECT, id);
                break;
            case buildingStatusChange:
                //    @formatter:off
                Buildings.BuildingStatusChangePayload buildingStatusChangePayload 
                    = (Buildings.BuildingStatusChangePayload)o.getPayload();
                BuildingState buildingState = buildingStatusChangePayload.building.state.get();
                // Only READY, COMPLETED and UPGRADING produce events. Other states fall out of the
                // switch.
                switch (buildingState)
                {
                    case READY:
                        onUnitEvent(ZooTriggerType.BUILDING_READY, buildingStatusChangePayload.building);
                        
                        onConditionChange(ZooTriggerType.BUILDING_HAVE);
                        onConditionChange(ZooTriggerType.BUILDING_LEVEL_HAVE);
                        
                        // The shop-ready event is considered only for buildings inside the zoo.
                        if (buildingStatusChangePayload.building.isInsideZoo())
                        {
                            BuildingAllocation allocation = buildingStatusChangePayload.building.buildings.buildingAllocation;
                            // skip buildings placed back from the warehouse
                            if (!allocation.commiting || !allocation.origin.is(BuildingOrigin.WAREHOUSE))
                            {
                                int upgradeLevel = buildingStatusChangePayload.building.findUpgradeLevel();
                                // Only upgrade levels 0 and 1 count as fresh from the shop. A
                                // building at level 2 turning READY does not fire
                                // BUILDING_READY_FROM_SHOP.
                                if (upgradeLevel == 0 || upgradeLevel == 1)
                                {
                                    onUnitEvent(ZooTriggerType.BUILDING_READY_FROM_SHOP, buildingStatusChangePayload.building);  
                                }
                            }
                        }
                        break;
                    case COMPLETED:
                        onUnitEvent(ZooTriggerType.BUILDING_COMPLETED, buildingStatusChangePayload.building);
                        break;
                    case UPGRADING:
                        onUnitEvent(ZooTriggerType.BUILDING_UPGRADING, buildingStatusChangePayload.building);
                        break;
                }
                break;
                //    @formatter:on
            case buildingUnlock:
                BuildingInfo buildingInfo = (BuildingInfo)o.getPayload();
                onEvent(ZooTriggerType.BUILDING_UNLOCKED, buildingInfo);
                break;
            case buildingUpgrade:
                upgrade = (Upgrade)o.getPayload();
                building = upgrade.getBuilding();
                // For building types flagged open, no upgraded event fires here. The buildingOpen
                // case above is the other place that fires BUILDING_UPGRADED. The level and
                // presence conditions are re-checked in every case.
                if (!building.info.type.open)
                {
                    onUnitEvent(ZooTriggerType.BUILDING_UPGRADED, building);
                }
                onConditionChange(ZooTriggerType.BUILDING_LEVEL_HAVE);
                onConditionChange(ZooTriggerType.BUILDING_HAVE);
                break;
            case googleSignedIn:
            case googleSignIn:
                onEvent(ZooTriggerType.GPS_CONNECT);
                break;
            case labExperimentBegin:
                LabExperimentResult labExperimentResult = (LabExperimentResult)o.getPayload();
                // At the start of an experiment, the child kind is matched by speciesInfoFilter
                // and the parents by labExperimentParentsFilter.
                onEvent(ZooTriggerType.SPECIES_BREED, speciesInfoFilter, labExperimentResult.child);
                onEvent(ZooTriggerType.SPECIES_BREED_PARENTS, labExperimentParentsFilter, labExperimentResult);
                break;
            case labExperimentResultView:
                labExperimentResult = (LabExperimentResult)o.getPayload();
                SpeciesInfo speciesInfo = labExperimentResult.child;
                // The library is checked before either event fires. SPECIES_BREED_END_NEW fires
                // only when the child is not yet owned there, while SPECIES_BREED_END always
                // fires.
                if (!labExperimentResult.lab.zoo.library.getLibrarySpecies(speciesInfo).isOwned())
                {
                    onEvent(ZooTriggerType.SPECIES_BREED_END_NEW, speciesInfoFilter, speciesInfo);
                }
                onEvent(ZooTriggerType.SPECIES_BREED_END, speciesInfoFilter, speciesInfo);
                break;
            case librarySpeciesAdd :
                onConditionChange(ZooTriggerType.LIBRARY_SPECIES_HAVE);
                break;
            case librarySpeciesOwned :
                LibrarySpecies librarySpecies = (LibrarySpecies)o.getPayload();
                // The owned library entry's info is matched as a species kind, and the library
                // count is then re-checked.
                onEvent(ZooTriggerType.LIBRARY_SPECIES_OWNED, speciesInfoFilter, librarySpecies.info);
                onConditionChange(ZooTriggerType.LIBRARY_SPECIES_HAVE);
                break;
            case managementTaskFulfilled:
                // The generic fulfilled trigger fires for every task. Visiting another zoo does
                // not stop this event, only the group-specific ones below.
                onEvent(ZooTriggerType.ZOO_MANAGEMENT_TASK_FULFILLED);
                ManagementTask managementTask = (ManagementTask)o.getPayload();
                if (!managementTask.getZoo().isVisiting())
                {
                    // Decoration and kiosk tasks map to MANAGEMENT_DECO and habitat tasks to
                    // MANAGEMENT_BABY. Other group labels add nothing.
                    switch (managementTask.managedUnitInfo.groupLabel)
                    {
                        case decoration:
                        case kiosk:
                            onEvent(ZooTriggerType.MANAGEMENT_DECO);
                            break;
                        case habitat:
                            onEvent(ZooTriggerType.MANAGEMENT_BABY);
                            break;
                    }
                }
                break;
            case friendsManagementReward:
                FriendsManagement friendsManagement = (FriendsManagement)o.getPayload();
                // One MANAGEMENT_FRIENDS event fires per managed task. A count of 3 fires three
                // events, and a count of 0 or less fires none.
                for (int i = 0; i < friendsManagement.visitManagedTaskCount; i++)
                {
                    onEvent(ZooTriggerType.MANAGEMENT_FRIENDS);
                }
                break;
            case obstacleRemove:
                Obstacle obstacle = (Obstacle)o.getPayload();
                // Removing an obstacle reports BUILDING_REMOVE, but matches it by the obstacle's
                // info through obstacleFilter, not by unit.
                onObstacleEvent(ZooTriggerType.BUILDING_REMOVE, obstacle);
                break;
            case quizQuestionFinished:
                Quiz quiz = (Quiz)o.getPayload();
                if (quiz.isWon())
                {
                    // Only a won quiz reports its question. A lost quiz fires nothing.
                    onUnitEvent(ZooTriggerType.QUIZ_ANSWER_CORRECT, quiz.question);
                }
                break;
            case rewardClaimed:
                GenericReward reward = (GenericReward)o.getPayload();
                // Only level-up rewards fire this trigger. Other claimed rewards are ignored.
                if (reward instanceof PlayerLevelUpReward)
                {
                    onEvent(ZooTriggerType.PLAYER_LEVEL_UP_REWARD_CLAIMED);
                }
                break;
            case roadCreate:
                onEvent(ZooTriggerType.ROAD_BUILD);
                break;
            case scubadiverMissionExecutionStart:
                Scubadiver scubadiver = (Scubadiver)o.getPayload();
                // The current mission id is hashed so that scubaMissionFilter can compare it with
                // hashed trigger ids.
                Integer missionId = scubadiver.currentMissionId.hashCode();
                onScubadiverEvent(ZooTriggerType.SCUBADIVER_MISSION_START, missionId);
                break;
            case sectorBuy:
                onEvent(ZooTriggerType.SECTOR_BUY);
                onConditionChange(ZooTriggerType.SECTORS_HAVE);
                break;
            case shellHelpAsked:
                onEvent(ZooTriggerType.SHELL_HELP_ASKED);
                break;
            case shellVisitWatered:
                onEvent(ZooTriggerType.SHELL_VISIT_WATERED);
                break;
            case speciesAdd:
                SpeciesAdd speciesAdd = (SpeciesAdd)o.getPayload();
                // SPECIES_BUY needs a SHOP origin, while SPECIES_SETTLE fires for every origin. A
                // species from any other origin therefore only settles.
                if (speciesAdd.origin == SpeciesOrigin.SHOP)
                {
                    onUnitEvent(ZooTriggerType.SPECIES_BUY, speciesAdd.species);
                }
                onUnitEvent(ZooTriggerType.SPECIES_SETTLE, speciesAdd.species);
                
                onConditionChange(ZooTriggerType.SPECIES_HAVE);
                onConditionChange(ZooTriggerType.SPECIES_PAIR_HAVE);
                onConditionChange(ZooTriggerType.SPECIES_PAIR);
                onConditionChange(ZooTriggerType.HABITATS_HAVE);
                break;
            case speciesInteract:
                Species species = (Species)o.getPayload();
                onUnitEvent(ZooTriggerType.SPECIES_INTERACT, species);
                break;
            case speciesMove:
                onConditionChange(ZooTriggerType.SPECIES_HAVE);
                
                onConditionChange(ZooTriggerType.HABITATS_HAVE);
                onConditionChange(ZooTriggerType.SPECIES_PAIR_HAVE);
                onConditionChange(ZooTriggerType.SPECIES_PAIR);
                break;
            case speciesRemove:
                onConditionChange(ZooTriggerType.SPECIES_HAVE);
                
                onConditionChange(ZooTriggerType.HABITATS_HAVE);
                onConditionChange(ZooTriggerType.SPECIES_PAIR_HAVE);
                onConditionChange(ZooTriggerType.SPECIES_PAIR);
                break;
            case speciesSell:
                Species speciesSell = (Species)o.getPayload();
                // SPECIES_SELL also fires for warehouse sales below. There the payload is a
                // LibrarySpecies and a different filter is used.
                onEvent(ZooTriggerType.SPECIES_SELL, speciesTriggerFilter, speciesSell);
                break;
            case visitorConsumeTip:
                Tip tip = (Tip)o.getPayload();
                onUnitEvent(ZooTriggerType.VISITOR_CONSUME_TIP, tip);
                break;
            case visitorGuide:
                Guide guide = (Guide)o.getPayload();
                onUnitEvent(ZooTriggerType.VISITOR_GUIDE, guide);
                // Extra events fire only on success. The guide's target unit is resolved to an
                // Obj, and the visitor maps it to a building, which receives
                // VISITOR_GUIDE_SUCCESS.
                if (guide.isGuideSuccess())
                {
                    Unit guideTargetUnit = guide.findGuideTargetUnit();
                    Obj objTarget = guideTargetUnit.get(Obj.class);
                    Visitor visitor = guide.get(Visitor.class);
                    building = visitor.getBuilding(objTarget);
                    onUnitEvent(ZooTriggerType.VISITOR_GUIDE_SUCCESS, building);
                    switch (objTarget.type)
                    {
                        case SPECIES:
                            // The success is split by target type: species targets fire the baby
                            // or species variant according to guideSpeciesBaby, and buildings fire
                            // by building type.
                            onUnitEvent(
                                guide.guideSpeciesBaby //
                                    ? ZooTriggerType.VISITOR_GUIDE_SUCCESS_BABY //
                                    : ZooTriggerType.VISITOR_GUIDE_SUCCESS_SPECIES, //
                                objTarget);
                            break;
                        case BUILDING:
                            Building obj = objTarget.get(Building.class);
                            switch (obj.info.type)
                            {
                                case ATTRACTION:
                                    onUnitEvent(ZooTriggerType.VISITOR_GUIDE_SUCCESS_ATTRACTION, //
                                        objTarget);
                                    break;
                                // Pirate ships count as decorations for guide success. Building
                                // types not listed fire no type-specific event.
                                case DECORATION:
                                case PIRATE_SHIP:
                                    onUnitEvent(ZooTriggerType.VISITOR_GUIDE_SUCCESS_DECORATION, //
                                        objTarget);
                                    break;
                                case MALL:
                                    onUnitEvent(ZooTriggerType.VISITOR_GUIDE_SUCCESS_MALL, //
                                        objTarget);
                                    break;
                            }
                            break;

                    }
                }
                break;
            case questFulfilled:
                Quest quest = (Quest)o.getPayload();
                onEvent(ZooTriggerType.QUEST_FULFILL, quest);
                break;
            case questRewardClaimed:
                quest = (Quest)o.getPayload();
                onEvent(ZooTriggerType.QUEST_REMOVE, quest);
                break;
            case achievsVideoAdWatched:
                onEvent(ZooTriggerType.ACHIEV_VIDEO_AD_WATCHED);
                break;
            case warehouseSpeciesSell:
                LibrarySpecies librarySpeciesSell = (LibrarySpecies)o.getPayload();
                onEvent(ZooTriggerType.SPECIES_SELL, librarySpeciesFilter, librarySpeciesSell);
                break;
            case warehouseStore:
                WarehouseStore warehouseStore = (WarehouseStore)o.getPayload();
                // A store with no positive amount fires nothing. Otherwise the slot is classed as
                // species, then building, then resource, checked in that order.
                if (warehouseStore.amount > 0)
                {
                    WarehouseSlot warehouseSlot = warehouseStore.slot;
                    if (null != warehouseSlot.species)
                    {
                        onEvent(ZooTriggerType.WAREHOUSE_STORE_SPECIES, warehouseSlotFilter, warehouseSlot);
                        // Only stored species re-check SPECIES_HAVE, because getCount adds
                        // warehouse species to that count unless speciesSkipWarehouse is set.
                        onConditionChange(ZooTriggerType.SPECIES_HAVE);
                    }
                    else if (null != warehouseSlot.buildingInfo)
                    {
                        onEvent(ZooTriggerType.WAREHOUSE_STORE_BUILDING, warehouseSlotFilter, warehouseSlot);
                    }
                    else
                    {
                        onEvent(ZooTriggerType.WAREHOUSE_STORE_RESOURCE, warehouseSlotFilter, warehouseSlot);
                    }
                }
                break;
            case zooCreate:
                onEvent(ZooTriggerType.ZOO_CREATED);
                break;
            case playerLevelUp:
                // PLAYER_LEVEL_UP always fires. The species-rewarded trigger fires as well when
                // the current reward holds at least one species.
                onEvent(ZooTriggerType.PLAYER_LEVEL_UP);
                Metrics metrics = (Metrics)o.getPayload();
                if (metrics.rewardHolder.get().species.size > 0)
                {
                    onEvent(ZooTriggerType.PLAYER_LEVEL_UP_SPECIES_REWARDED);
                }
                break;
            case facebookOpen:
                onEvent(ZooTriggerType.FACEBOOK_OPEN);
                break;
            case instagramOpen:
                onEvent(ZooTriggerType.INSTAGRAM_OPEN);
                break;
            case twitterOpen:
                onEvent(ZooTriggerType.TWITTER_OPEN);
                break;
            case youtubeOpen:
                onEvent(ZooTriggerType.YOUTUBE_OPEN);
                break;
            case weiboOpen:
                onEvent(ZooTriggerType.WEIBO_OPEN);
                break;
            case CMPageOpen:
                onEvent(ZooTriggerType.CM_PAGE_OPEN);
            	break;
            case QQLogin :
                onEvent(ZooTriggerType.QQ_LOGIN_SUCCESS);
            	break;
            case vipGuidanceResult:
                Guide vipGuidance = (Guide)o.getPayload();
                if (vipGuidance.guideResult == GuideResult.SUCCESS)
                {
                    onEvent(ZooTriggerType.VIP_GUIDANCE_SUCCESS);
                }
                break;
            case filmmakerClaimReward :
                onEvent(ZooTriggerType.WATCH_AD);
                break;
            case resourceExpenseAfter:
                Expense expense = (Expense)o.getPayload();
                // Each spend reports the expense's ResourceType, which resourceFilter matches.
                onEvent(ZooTriggerType.SPEND_RESOURCE, resourceFilter, expense.resourceType);
                break;
            case islandSeedPlanted:
                obstacle = (Obstacle)o.getPayload();
                // Planting is matched by the seed resource the obstacle info uses, through the
                // same resourceFilter as spending.
                onEvent(ZooTriggerType.ISLAND_SEED_PLANTED, resourceFilter, obstacle.info.seedUseToPlant);
                break;
        }
    }

    /**
     * Left empty, so calls to this overload do nothing in this adapter.
     */
    @Override
    public void onEvent(CRP<Boolean, TriggerState<?>> ts)
    {
        
    }

    /**
     * Returns a building's price in money for BUILDING_PRICE_SUM_HAVE. A null info gives 0.
     * Otherwise the value starts at info.price, or 0 if unset. A habitat replaces it with the
     * shop's habitat price for the given habitat count. A price in another resource is then
     * converted into MONEY through metrics.
     */
    int getBuildingPrice(Zoo zoo, BuildingInfo info, int habitatCount)
    {
        if (null == info)
        {
            return 0;
        }
        int value = 0;
        if (null != info.price)
        {
            value = info.price.get();
        }
        if (info.type == BuildingType.HABITAT)
        {
            // habitatCount is the number of habitats already summed by the caller, so the third
            // habitat found is priced with 2.
            value = zoo.shop.getHabitatPrice(info, habitatCount);
        }
        if (info.priceType != ResourceType.MONEY && info.priceType != null)
        {
            value = zoo.metrics.convert(value, info.priceType, ResourceType.MONEY);
        }
        return value;
    }

    /**
     * Filters and the result array are reused across getCount calls. Each branch that uses one
     * resets or clears it before returning, so settings from one trigger do not leak into the
     * next.
     */
    final BuildingFilter buildingFilter = new BuildingFilter();
    final SpeciesFilter speciesFilter = new SpeciesFilter();
    final HabitatFilter habitatFilter = new HabitatFilter();
    final LibrarySpeciesFilter _librarySpeciesFilter = new LibrarySpeciesFilter();
    final Array<Building> filteredBuildings = new Array<Building>();

    /**
     * Returns the current number for a condition trigger, as chosen by info.trigger. Trigger types
     * without a case return 0.
     */
    @Override
    public int getCount(TriggerInfo info)
    {
        int count = 0;
        final Zoo zoo = model;
        switch (info.trigger)
        {
            case GPS_CONNECT:
                GoogleGames googleGames = zoo.googleAchievs.games;
                // Gives 1 only when the client exists, is CONNECTED, and reports sign-in.
                // Otherwise the result is 0.
                if (null != googleGames && null != googleGames.client)
                {
                    if (googleGames.client.getClientState().get() == GoogleClientState.CONNECTED
                        && googleGames.isSignedIn())
                    {
                        return 1;
                    }
                }
                break;
            case BEAUTY_POINTS_HAVE:
                return zoo.beauty.points.getInt();
            case BUILDING_HAVE:
                info.prepareBuildingFilter(buildingFilter, model);
                Array components = zoo.unitManager.getComponents(Building.class);
                // Counts every building component accepted by the filter that info has just
                // configured.
                count = Filter.Util.count(buildingFilter, components);
                buildingFilter.reset();
                return count;
            case BUILDING_LEVEL_HAVE:
                info.prepareBuildingFilter(buildingFilter, model);
                components = zoo.unitManager.getComponents(Building.class);
                // Reports the highest upgrade level among the matching buildings, not their
                // number. Buildings without an Upgrade are skipped. Levels 2, 5 and 3 give 5, and
                // no matches give 0.
                Filter.Util.apply(buildingFilter, components, filteredBuildings);
                int maxLevel = 0;
                for (int i = filteredBuildings.size - 1; i >= 0; i--)
                {
                    Building building = filteredBuildings.get(i);
                    Upgrade upgrade = building.findUpgrade();
                    if (null != upgrade)
                    {
                        int level = upgrade.level.getInt();
                        if (maxLevel < level)
                        {
                            maxLevel = level;
                        }
                    }
                }
                buildingFilter.reset();
                filteredBuildings.clear();
                return maxLevel;
            case BUILDING_PRICE_SUM_HAVE:
                info.prepareBuildingFilter(buildingFilter, model);
                // qualifies
                count = 0;
                int habitatCount = 0;
                // Sums the money price of each matching building in iteration order. habitatCount
                // grows as habitats are passed, so each habitat is priced at its position among
                // the matching habitats.
                for (Building building : zoo.unitManager.getComponents(Building.class))
                {
                    if (buildingFilter.accept(building))
                    {
                        BuildingInfo buildingInfo = building.info;
                        count += getBuildingPrice(model, buildingInfo, habitatCount);
                        if (buildingInfo.type == BuildingType.HABITAT)
                        {
                            habitatCount++;
                        }
                    }
                }
                buildingFilter.reset();
                return count;
            case RESOURCES_HAVE:
                // Reads the amount of the trigger's resource type and casts it to int.
                count = (int)model.getResources().resources.get(info.resourceType).getAmount();
                // A negative count is reported as Integer.MAX_VALUE, so it reads as the largest
                // possible count.
                if (count < 0)
                {
                    count = Integer.MAX_VALUE;
                }
                return count;
            case HABITATS_HAVE:
                // qualifies
                info.prepareHabitatFilter(habitatFilter, speciesApi);
                components = zoo.unitManager.getComponents(Habitat.class);
                count += habitatFilter.count(components);
                habitatFilter.reset();
                return count;
            case SPECIES_HAVE:
                info.prepareSpeciesFilter(speciesFilter, speciesApi);
                int habitats = 0;
                // Habitat species and aquarium species are counted only when speciesSkipHabitats
                // is false. In distinct mode each source contributes per kind instead of per
                // animal.
                if (!info.speciesSkipHabitats)
                {
                    components = zoo.unitManager.getComponents(Species.class);
                    habitats = speciesFilter.count(components, info.speciesDistinct);
                    count += habitats;
                    for (final AquaCell cell : zoo.aquarium.cells)
                    {
                        if (null != cell.species && speciesFilter.speciesInfoFilter.accept(cell.species))
                        {
                            // A matching aquarium cell adds its adult count, or just 1 in distinct
                            // mode. A cell with 3 adults adds 3 normally and 1 when distinct.
                            int n = cell.getAdultSpeciesCount();
                            habitats = info.speciesDistinct ? 1 : n;
                            count += habitats;
                        }
                    }
                }
                if (!info.speciesSkipWarehouse)
                {
                    count += zoo.warehouse.countSpecies(speciesFilter.speciesInfoFilter, info.speciesDistinct);
                }
                speciesFilter.reset();
                return count;
            case BABIES_HAVE:
            case SPECIES_FAMILY_HAVE:
                // qualifies
                habitatFilter.family = true;
                count += countHabitats(info);
                break;
            case SPECIES_PAIR:
            case SPECIES_PAIR_HAVE:
                habitatFilter.pair = true;
                count += countHabitats(info);
                break;
            case LIBRARY_SPECIES_HAVE:
                info.prepareLibrarySpeciesFilter(_librarySpeciesFilter, speciesApi);
                Library library = zoo.library;
                count += _librarySpeciesFilter.count(library.librarySpecies);
                _librarySpeciesFilter.reset();
                return count;
            case LEVEL_HAVE:
                return model.getLevelValue();
            case SECTORS_HAVE:
                // The number of bought sectors minus one. With 4 bought sectors this returns 3,
                // and with one it returns 0.
                return zoo.sectors.getNumBoughtSectors() - 1;
        }
        return count;
    }

    /**
     * Counts matching habitats, plus aquarium cells that hold a baby whose species passes the
     * habitat filter's species-info filter. Callers set family or pair on habitatFilter first, and
     * the filter is reset at the end.
     */
    int countHabitats(TriggerInfo info)
    {
        info.prepareHabitatFilter(habitatFilter, speciesApi);
        Array<Habitat> components = model.unitManager.getComponents(Habitat.class);
        int habitatCount = habitatFilter.count(components);
        for (AquaCell aquaCell : model.aquarium.cells)
        {
            SpeciesInfo species = aquaCell.species;
            if (null != species && aquaCell.baby.getBoolean()
                && habitatFilter.speciesFilter.speciesInfoFilter.accept(species))
            {
                habitatCount++;
            }
        }
        habitatFilter.reset();
        return habitatCount;
    }

    /**
     * Re-checks every trigger type marked as a condition. The change listeners skip updates while
     * the zoo is loading, and this call re-checks all condition types at once.
     */
    public void checkConditions()
    {
        for (ZooTriggerType type : ZooTriggerType.values())
        {
            if (type.condition)
            {
                onConditionChange(type);
            }
        }
    }

    final void onSpeciesEvent(ZooTriggerType type, SpeciesInfo speciesInfo)
    {
        onEvent(type, speciesInfoFilter, speciesInfo);
    }

    /**
     * Unit-based events pass the component's Unit to unitFilter. A null component passes a null
     * unit.
     */
    final void onUnitEvent(ZooTriggerType type, AbstractUnitComponent uc)
    {
        Unit unit = null == uc ? null : uc.getUnit();
        onEvent(type, unitFilter, unit);
    }

    final void onObstacleEvent(ZooTriggerType type, Obstacle o)
    {
        onEvent(type, obstacleFilter, o);
    }

    /**
     * Ids arrive already hashed from the event dispatch and are matched by butterfliesFilter.
     */
    final void onButterflyEvent(ZooTriggerType type, Integer id)
    {
        onEvent(type, butterfliesFilter, id);
    }

    final void onScubadiverEvent(ZooTriggerType type, Integer id)
    {
        onEvent(type, scubaMissionFilter, id);
    }
    
    /**
     * Returns the bound model, or null when nothing is bound.
     */
    @Override
    public Zoo getZoo()
    {
        return model;
    }

}
