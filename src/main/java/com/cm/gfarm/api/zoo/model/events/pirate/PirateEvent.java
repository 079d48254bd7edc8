/*
 * Runs one chapter of a pirate event inside the zoo's regular-events model. On bind it loads the
 * chapter's stages, tasks and dialogs, builds a sorted store of purchasable rewards and listens
 * for resource changes. It then starts a card game, a controller and HUD notifications alongside
 * the base event lifecycle. Zoo events (pirate coin income, stage and dialog changes, ship
 * placement, ship upgrades) move stages forward and place the pirate ship. The intro flag, the
 * dialog stage indexes and the ship-availability flag are written by save and read back by load in
 * the same order. Load also sets restart flags that isRestart turns into a stored alternate-dialog
 * marker, which isAlternatedDialogFlow reads.
 */
package com.cm.gfarm.api.zoo.model.events.pirate;

import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.BuildingUpgrades;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingOrigin;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.WarehouseBuilding;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.Income;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogInfo;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;
import com.cm.gfarm.api.zoo.model.events.common.AbstractRegularEvent;
import com.cm.gfarm.api.zoo.model.events.common.EventInfo;
import com.cm.gfarm.api.zoo.model.events.common.EventReward;
import com.cm.gfarm.api.zoo.model.events.common.EventStage;
import com.cm.gfarm.api.zoo.model.events.common.EventStageInfo;
import com.cm.gfarm.api.zoo.model.events.common.EventTaskAdapter;
import com.cm.gfarm.api.zoo.model.events.common.RegularEventType;
import com.cm.gfarm.api.zoo.model.events.common.time.SystemTimeScheduler;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PirateCardGame;
import com.cm.gfarm.api.zoo.model.events.pirate.controller.PirateController;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;
import com.cm.gfarm.api.zoo.model.scripts.Script;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zoo.model.scripts.WaitForPopupScript;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.socialization.AvatarInfo;

import java.util.Comparator;

import lorvario.common.api.billing.Sku;
import lorvario.common.api.info.InfoApi;
import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

/**
 * Task infos of type PirateEventTaskInfo are turned into PirateEventTask adapters in
 * createTaskAdapter.
 */
public class PirateEvent extends AbstractRegularEvent<PirateEventTaskInfo> {

    /**
     * Suffix for the customEventsData key; the full key is eventInfo.id followed by this text, so
     * each event id gets its own entry.
     */
    public static final String PIRATE_RESTART_50 = "Pirate_Restart_Version_50";
    
    /**
     * Marker value stored under the restart key; isAlternatedDialogFlow compares against it to
     * switch to the alternate dialogs.
     */
    public static final String PIRATE_ALT_FLOW_50 = "Pirate_Alt_Flow_50";
    
    /**
     * load sets the restart flags for any saved version less than or equal to this. getVersion
     * returns 1, so only data saved at version 0 matches.
     */
    public static final int VERSION_TO_RESTART_50 = 0; 
    
    /**
     * Set by load for old saves, returned by isRestart, reset to false by clear.
     */
    public boolean isEvent50Restart = false;
    
    /**
     * Set by load only when the restart applies, the chapter is pirate1 and a pirate ship already
     * exists. isRestart turns it into the persisted alt-flow marker.
     */
    public boolean isChapterAltFlowAfterRestart = false;
    
    /**
     * Filled by initChapterStoreItems on bind and ordered by storeItemsComparator. On unbind each
     * entry's sku is destroyed and the entry reset before the registry is cleared.
     */
    public final Registry<PirateEventReward> chapterStoreItems = RegistryImpl.create();
    
    /**
     * Orders store items by ascending storeOrder. Orders are counters starting at 0, so the plain
     * subtraction gives the sign.
     */
    static Comparator<PirateEventReward> storeItemsComparator = new Comparator<PirateEventReward>() {
    
        @Override
        public int compare(PirateEventReward o1, PirateEventReward o2) {
            return o1.storeOrder - o2.storeOrder;
        }
    };
    
    @Autowired
    public BuildingApi buildingApi;
    
    @Info("pirateEventInfo")
    public PirateEventInfo pirateEventInfo;
    
    /**
     * Resolved in init from pirateEventInfo.pirateVisitorId.
     */
    public VisitorInfo pirateInfo;
    
    /**
     * The stage, task and dialog sets below are loaded by initChaptesInfos from the lists named in
     * currentChapterInfo. The base class reads them through getStageInfoSet, getTaskInfoSet and
     * getEventDialogInfoSet.
     */
    public InfoSet<PirateEventTaskInfo> pirateEventTasks;
    
    public InfoSet<EventStageInfo> pirateEventStages;
    
    @Info
    public InfoSet<StoreItemsInfo> pirateStoreItems;
    
    public PirateChapterInfo currentChapterInfo;
    
    public InfoSet<GenericDialogInfo> currentChapterEventDialogs;
    
    @Info
    public InfoSet<PirateCardGameRewards> pirateCardGameRewards;
    
    /**
     * Becomes true at the first dialog passivation and stays true until clear. Before that,
     * opening the event restarts the first stage; after it, opening only tries to place the ship.
     */
    public final MBooleanHolder introCompleted = new MBooleanHolder(false);

    @Autowired
    @Bind(".")
    public PirateCardGame cardGame;
    
    @Autowired
    @Bind(".")
    public PirateController pirateController;

    @Autowired
    @Bind(".")
    public HudButtonModelPirate hudRightButtonModel;

    @Autowired
    @Bind(".")
    public PirateEventHudNotifications hudNotifications;

    @Autowired
    public VisitorApi visitorApi;

    @Autowired
    public InfoApi infoApi;

    /**
     * Added to the zoo resource listeners in onBind and removed in onUnbind. Any change other than
     * PIRATE_COIN is ignored.
     */
    Callable.CP2<Resources, ResourceType> checkShipObtained = new Callable.CP2<Resources, ResourceType>() {
        @Override
        public void call(Resources resources, ResourceType resourceType) {
            if (resourceType == ResourceType.PIRATE_COIN) {
                onPirateCoinsChange();
            }
        }
    };

    /**
     * Delay handed to systemTimeTaskManager.addAfter before a fulfilled stage reward is claimed
     * automatically.
     */
    public final int EVENT_FULFILLED_REWARD_DELAY = 1800;
    
    /**
     * Index of the stage whose activation was last seen (eventStageActivate). Persisted, and load
     * uses it as a floor for dialogEndedStage.
     */
    private int dialogStartedStage = 0;

    /**
     * Index of the stage whose dialog last closed. startShipExchangeStage reads it in chapter 1,
     * and onPirateCoinsChange resets it to 0 when the ship first becomes available.
     */
    private int dialogEndedStage = 0;
    
    /**
     * Built lazily by getGlobalReward, with one entry per pirate-type event in the zoo event list.
     */
    public final Registry<PirateStageReward> rewards = RegistryImpl.create();

    @Override
    public void init() {
        super.init();
        // Looks up the pirate visitor by the id configured in pirateEventInfo.
        pirateInfo = visitorApi.visitors.getById(pirateEventInfo.pirateVisitorId);
    }

    @Override
    protected void onBind(RegularEvents model) {
        super.onBind(model);
        // Chapter infos are loaded first, then the chapter store. Only after both is the coin
        // listener attached, so onPirateCoinsChange can run.
        initChaptesInfos();
        initChapterStoreItems();
        model.getZoo().getResources().resources.listeners.add(checkShipObtained);
    }

    @Override
    protected void onUnbind(RegularEvents model) {
        // Each reward's sku is destroyed and the reward reset, so a later bind builds fresh store
        // entries instead of reusing configured ones.
        for (PirateEventReward reward: chapterStoreItems) {
            if (reward.sku != null) {
                reward.sku.destroy();
            }
            reward.reset();
        }
        chapterStoreItems.clear();
        // Listener removal happens before super.onUnbind, the reverse of the order in onBind.
        model.getZoo().getResources().resources.listeners.remove(checkShipObtained);
        super.onUnbind(model);
    }

    private void initChaptesInfos() {
        // Passes the event id to PirateStage, whose get() and is() this class uses to pick
        // chapter-specific behaviour.
        PirateStage.setId(eventInfo.id);
        // Chapter info is keyed by the event id. The three info sets below are resolved from the
        // id lists it holds.
        currentChapterInfo = infoApi.loadInfo(PirateChapterInfo.class, eventInfo.id);
        pirateEventStages = infoApi.loadEntityInfoSet(currentChapterInfo.chapterStages);
        pirateEventTasks = infoApi.loadEntityInfoSet(currentChapterInfo.chapterTasks);
        currentChapterEventDialogs = infoApi.loadEntityInfoSet(currentChapterInfo.chapterEventDialogs);
    }
    
    private void initChapterStoreItems() {
        // A null result leaves the store empty, though the comparator is still installed.
        StoreItemsInfo storeItemsInfo = pirateStoreItems.findById(eventInfo.id); 
        chapterStoreItems.setComparator(storeItemsComparator);
        if(storeItemsInfo != null) {
            String[] ids = storeItemsInfo.rewardsHabitats;
            SecuredInt[] prices = storeItemsInfo.rewardsHabitatsPrices;
            // The counter runs across all three groups, so habitats come first, then buildings,
            // then avatars. Example: 2 habitats, 1 building and 1 avatar get orders 0, 1, then 2,
            // then 3.
            int orderCounter = 0;
            // Ids and prices are paired by index, so the prices array must be at least as long as
            // ids.
            if(ids != null && prices != null) {
                for(int i = 0; i < ids.length; i++) {
                    PirateEventReward globalReward = context.getBean(PirateEventReward.class);
                    globalReward.events = model;
                    // Each store entry sells one object given by objInfo. No resource type is set.
                    globalReward.amount = new SecuredInt(1);
                    globalReward.price = prices[i];
                    globalReward.resourceType = null;
                    BuildingSkinInfo skinInfo = zoo.zooApi.skinInfoSet.findById(ids[i]);
                    globalReward.objInfo = skinInfo;
                    globalReward.storeOrder = orderCounter;
                    // Skins with a skuId get a configured Sku; purchaseStoreReward sends those to
                    // sku.purchase instead of charging tokens.
                    if(skinInfo.skuId != null) {
                        globalReward.sku = context.getBean(Sku.class);
                        globalReward.sku.configure(skinInfo.skuId, globalReward, zoo.executor);
                    }
                    chapterStoreItems.add(globalReward);
                    orderCounter++;
                }               
            }
            
            // Buildings get no sku; purchaseStoreReward places them through allocateDecor, priced
            // in TOKEN.
            ids = storeItemsInfo.rewardBuildings;
            prices = storeItemsInfo.rewardBuildingsPrices;
            if(ids != null && prices != null) {
                for(int i = 0; i < ids.length; i++) {
                    PirateEventReward globalReward = context.getBean(PirateEventReward.class);
                    globalReward.events = model;
                    globalReward.amount = new SecuredInt(1);
                    globalReward.price = prices[i];
                    globalReward.resourceType = null;
                    globalReward.objInfo = buildingApi.buildings.getById(ids[i]);
                    globalReward.storeOrder = orderCounter;
                    chapterStoreItems.add(globalReward);
                    orderCounter++;
                }
            }
            
            // Avatars are bought by subtracting TOKEN in purchaseStoreReward.
            ids = storeItemsInfo.rewardAvatars;
            prices = storeItemsInfo.rewardAvatarsPrices;
            if(ids != null && prices != null) {
                for(int i = 0; i < ids.length; i++) {
                    PirateEventReward globalReward = context.getBean(PirateEventReward.class);
                    globalReward.events = model;
                    globalReward.amount = new SecuredInt(1);
                    globalReward.price = prices[i];
                    globalReward.resourceType = null;
                    globalReward.objInfo = zoo.zooApi.avatars.findById(ids[i]);
                    globalReward.storeOrder = orderCounter;
                    chapterStoreItems.add(globalReward);
                    orderCounter++;
                }
            }
        }
    }

    @Override
    public void start() {
        super.start();
        // The sub-components start after the base event, and the event button is enabled last.
        cardGame.start();
        pirateController.start();
        hudNotifications.start();
        model.setEventButtonEnabled(true);
    }
    
    @Override
    public boolean isRestart() {
        // When both restart flags are set, stores the alt-flow marker under eventId +
        // PIRATE_RESTART_50 and saves the model at once. isAlternatedDialogFlow can then see it
        // after clear has reset the flags.
        if(isEvent50Restart && isChapterAltFlowAfterRestart){
            String key = eventInfo.id + PIRATE_RESTART_50;
            model.customEventsData.put(key, PIRATE_ALT_FLOW_50);
            model.save();
        }
        // The return value depends only on isEvent50Restart, whether or not the marker was
        // written.
        return isEvent50Restart;
    }

    @Override
    public void onEventFinish() {
        super.onEventFinish();
        // Listeners are notified before the card game and controller wind down.
        fireEvent(ZooEventType.pirateEventFinish, this);
        cardGame.onEventFinish();
        pirateController.onEventFinish();
        // shopArticle exists only if allocateDecor has run at least once.
        if(shopArticle != null) {
            shopArticle.reset();
        }
    }

    @Override
    public void clear() {
        // The intro flag and both restart flags are reset here. The dialog stage indexes and the
        // ship-availability flag are left as they are.
        super.clear();
        cardGame.clear();
        introCompleted.reset();
        isEvent50Restart = false;
        isChapterAltFlowAfterRestart = false;
    }

    @Override
    public void onEventStart() {
        super.onEventStart();
        // The timeout stays paused until the first dialog passivation calls resumeTimeout in
        // onZooEvent.
        model.pauseTimeout();
        model.setEventButtonEnabled(true);
        cardGame.onEventStart();
        pirateController.onEventStart();
        save();
    }

    /**
     * Decides, per chapter, whether to place the pirate ship or move to the ship stage. Called
     * after dialogs close, on event open and from checkFirstPirateCoin.
     */
    public void startShipExchangeStage() {
        BuildingAllocation buildingAllocation = zoo.buildings.buildingAllocation;
        PirateStage chapter = PirateStage.get();
        switch (chapter) {
            case pirate1:
                // In chapter 1 the ship is placed only at stage index 1, after a dialog has closed
                // at stage 1 or later.
                if(model.getCurrentStageIndex() == 1 && dialogEndedStage >= 1) {
                    if (isPirateShipStateObtainedByNoBuildingYet()) {
                        // Starts placement of the ship. The commit comes back as
                        // buildingAllocationCommit, where chapter 1 charges one pirate coin for
                        // REWARD origin.
                        buildingAllocation.allocate(getPirateBuildingInfo());
                    }
                } else if(dialogEndedStage == 0 && findTargerBuilding() == null) {
                    EventStage eventStage = model.stages.get(1);
                    model.activateStage(eventStage, true);   
                    save();
                }
                break;
            case pirate2:
            case pirate3:
            case pirate4:
                if (isPirateShipStateObtainedByNoBuildingYet()) {
                    // Chapters 2 to 4 place the ship only when findEnumPrev gives a chapter other
                    // than none.
                    PirateStage prevChapter = LangHelper.findEnumPrev(chapter, PirateStage.none);
                    if(prevChapter != PirateStage.none) {
                        buildingAllocation.allocate(getPirateBuildingInfo());
                    }
                }
                break;
            default:
                // do nothing
        }
    }

    /**
     * True when a coin change has made the ship available but no placed or warehoused ship is
     * found.
     */
    public boolean isPirateShipStateObtainedByNoBuildingYet() {
        return isPirateShipAvailableToBuild() && findTargerBuilding() == null;
    }

    public BuildingInfo getPirateBuildingInfo() {
        return buildingApi.getBuildingInfo(pirateEventInfo.pirateShipBuildingId);
    }

    /**
     * Activates stage 0 and saves. It is reached from eventOpen while the intro is still
     * incomplete.
     */
    public void startFirstStage() {
        EventStage eventStage = model.stages.get(0);
        model.activateStage(eventStage, true);        
        save();
    }

    /**
     * @return time since start in seconds
     */
    public int getTimeSinceStart() {
        // Elapsed time is total event time minus time left, truncated to whole seconds. Example:
        // time 86400 and 86000.7 left gives 399.
        float timeleftSec = model.timeout.getTimeLeftSec();
        return (int) (eventInfo.time - timeleftSec);
    }

    @Override
    protected void onZooEvent(ZooEventType eventType, PayloadEvent event) {
        switch (eventType) {
            case resourceIncome:
                // resourceIncome carries an Income payload; only PIRATE_COIN income is handled.
                Income income = (Income) event.getPayload();
                if (income.resourceType == ResourceType.PIRATE_COIN) {
                    onPirateCoinsChange();
                }
                break;
            case eventOpen:
                // After the intro, opening the event only retries ship placement. Before it,
                // opening restarts stage 0.
                if(introCompleted.isTrue()) {
                    if (isPirateShipStateObtainedByNoBuildingYet()) {
                        startShipExchangeStage();
                    } 
                } else {
                    startFirstStage();
                }
                break;
            case eventStageActivate:
                // Records the stage index at activation and persists it.
                dialogStartedStage = model.getCurrentStageIndex();
                save();
                break;
            case eventDialogPassivated:
                // The index is recorded before startShipExchangeStage, which reads it in chapter
                // 1.
                dialogEndedStage = model.getCurrentStageIndex();
                startShipExchangeStage();
                // Runs only at the first passivation. It resumes the timeout paused in
                // onEventStart, then opens the card game in the alternate flow or the event window
                // otherwise.
                if(introCompleted.isFalse()) {
                    introCompleted.setTrue();
                    model.resumeTimeout();
                    if (isAlternatedDialogFlow()) {
                        showCardGame();
                    } else {
                        model.openEvent();
                    }
                    model.setEventButtonEnabled(true);
                }
                save();
                break;
            case buildingAllocationCommit:
                if (PirateStage.pirate1.is()) { // chapter1
                    BuildingAllocation allocation = (BuildingAllocation) event.getPayload();
                    BuildingInfo buildingInfo = getPirateBuildingInfo();
                    // BuildingInfo is compared by reference. Only a ship placed from a REWARD
                    // allocation costs one PIRATE_COIN.
                    if (allocation.buildingInfo == buildingInfo && allocation.origin.get() == BuildingOrigin.REWARD) {
                        zoo.getResources().sub(ExpenseType.piratePurchaseShip, this, ResourceType.PIRATE_COIN, 1);
                    }
                }
                break;
            case eventStageRewardAvailable:
                // The payload is the events model. A final local is needed so the anonymous
                // Runnable can claim its reward after EVENT_FULFILLED_REWARD_DELAY.
                final RegularEvents modelEvent = (RegularEvents) event.getPayload();
                model.zoo.systemTimeTaskManager.addAfter(new Runnable() {
                    public void run() {
                        modelEvent.claimReward();
                    }
                }, EVENT_FULFILLED_REWARD_DELAY);
                break;
            case buildingUpgrade:
                Upgrade upgrade = (Upgrade) event.getPayload();
                Building building = upgrade.getBuilding();
                // Fires only for the configured ship building once its upgrade level reaches the
                // current chapter's maximum.
                if(building.info.id.equals(pirateEventInfo.pirateShipBuildingId) && isMaxPirateShipLevel(building)) {
                    fireEvent(ZooEventType.pirateLastShipLevelObtained, this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same check as the eventOpen branch, but it does nothing until the intro is complete.
     */
    public void checkFirstPirateCoin() {
        if (introCompleted.isTrue() && isPirateShipStateObtainedByNoBuildingYet()) {
            startShipExchangeStage();
        }
    }

    public static boolean isShipBuilding(Building building) {
        // A building with null info is never a ship.
        return building.info != null && building.info.type == BuildingType.PIRATE_SHIP;
    }

    private void onPirateCoinsChange() {
        // The first coin change marks the ship as available. It also resets dialogEndedStage to 0,
        // which re-enables the stage-1 branch in startShipExchangeStage for chapter 1.
        if (!isPirateShipAvailableToBuild()) {
            setPirateShipAvailableToBuild(true);
            dialogEndedStage = 0;
            save();
        }
        // At stage 1, once no coins remain to be earned, the event advances to stage 2 if the
        // last-coin dialog is enabled, then fires pirateLastCoinOnStageObtained.
        if(model.getCurrentStageIndex() == 1 && getCoinsPossibleToEarn() <= 0) {
            if(pirateEventInfo.isLastCoinDialogEnabled) {
                int nextStage = model.getCurrentStageIndex() + 1;
                EventStage eventStage = model.stages.get(nextStage);
                model.activateStage(eventStage, true);
                save();
                fireEvent(ZooEventType.pirateLastCoinOnStageObtained, this);
            }
        }
    }

    private Building findPirateShip() {
        // The placed ship unit is found by the ship building id.
        Unit buildingUnit = unitManager.findUnit(pirateEventInfo.pirateShipBuildingId);
        if (buildingUnit != null) {
            return buildingUnit.get(Building.class); 
        }
        return null;
    }
    
    /**
     * A placed ship wins; otherwise the warehouse is checked.
     */
    public Building findTargerBuilding() {
        Building pirateShip = findPirateShip();
        if(pirateShip != null) return pirateShip;
        return getWarehousePirateShip();
    }

    
    private Building getWarehousePirateShip() {
       Building pirateShip = null;
       // Returns the Building of zoo.warehouse.warehouseBuilding, and only when a warehouse slot
       // exists for the ship id. It returns null when there is no slot or no warehouse building.
       WarehouseSlot slot = zoo.warehouse.findBuildingSlot(pirateEventInfo.pirateShipBuildingId);
       if(slot != null) {
           WarehouseBuilding warehouseBuilding = zoo.warehouse.warehouseBuilding;
           if(warehouseBuilding != null) {
               pirateShip = warehouseBuilding.building;
           }
       }
       return pirateShip;
    }

    public int getPirateShipCurrentUpgradeLevel() {
        // The level comes from the placed ship, then from the warehouse slot's stored level. -1
        // means neither was found.
        Building pirateShip = findPirateShip();
        if (pirateShip != null) {
            return pirateShip.getUpgradeLevel();
        } else {
            WarehouseSlot slot = zoo.warehouse.findBuildingSlot(pirateEventInfo.pirateShipBuildingId);
            if(slot != null) {
                return slot.buildingUpgradeLevel;
            }
        }
        return -1;
    }

    public int getPirateShipMaxUpgradeLevel() {
        // Maximum over the ship's whole upgrade config, not the chapter limit.
        return buildingApi.getBuildingUpgradeMaxLevel(pirateEventInfo.pirateShipBuildingId);
    }

    @Deprecated
    public int getCurrentPirateShipPotentialUpgadePercent() {
        // Starting at the current level, it spends the held PIRATE_COIN on each level's price up
        // to the chapter maximum. It stops at the first level it cannot afford. Example: level 2,
        // chapter max 5, 30 coins, prices 10, 15, 20 for levels 2 to 4: it spends 10 then 15, 5
        // coins remain, 5 < 20 stops at level 3, and the result is 3/5*100 = 60.
        int upgrLevel = Math.max(0, getPirateShipCurrentUpgradeLevel());
        int percentChapter = upgrLevel;

        BuildingInfo pirateInfo = getPirateBuildingInfo();
        BuildingUpgrades bu = buildingApi.getUpgrades(pirateInfo);
        long pirateCoins = zoo.metrics.resources.resources.getAmount(ResourceType.PIRATE_COIN);
        for (int i = upgrLevel; i <= getCurrentChapterMaxShipLevel() && pirateCoins > 0; i++) {
            BuildingUpgradeInfo u = bu.infos.get(i);
            if (u != null) {
                long price = u.resources[ResourceType.PIRATE_COIN.ordinal()];
                if (pirateCoins < price) {
                    break;
                }
                pirateCoins -= price;
                percentChapter = i;
            }
        }
        // Float division then an int cast truncates; 1 of 3 levels gives 33.
        return (int) ((float) (percentChapter) / getCurrentChapterMaxShipLevel() * 100);
    }

    /**
     * Coins still to earn = cost of levels 0..max minus coins held minus cost of levels
     * 0..current. Example: prices 0, 5, 10, 15, max 3, current 1, 10 held gives 30 - 10 - 5 = 15.
     */
    public int getCoinsPossibleToEarn() {
        int maxLvl = getMaxShipLevel();
        int currLvl = Math.max(0, getPirateShipCurrentUpgradeLevel());
        int reqCoinsMax = coinsTillLevel(maxLvl);
        // The long coin amount is narrowed to int.
        int reqCoinsLeft = (int) zoo.metrics.resources.resources.getAmount(ResourceType.PIRATE_COIN);
        int reqCoinsCurr = coinsTillLevel(currLvl);
        return reqCoinsMax - reqCoinsLeft - reqCoinsCurr;
    }

    public int getCurrentChapterMaxShipLevel() {
        return currentChapterInfo.maxPirateShipLevel;
    }

    public int getMaxShipLevel() {
        return pirateEventInfo.maxPirateShipLevel;
    }
    
    /**
     * Sums the PIRATE_COIN price of every level from 0 to level inclusive. Levels without info add
     * nothing.
     */
    private int coinsTillLevel(int level) {
        BuildingInfo pirateInfo = getPirateBuildingInfo();
        BuildingUpgrades bu = buildingApi.getUpgrades(pirateInfo);
        int reqCoinsMax = 0;
        for (int i = 0; i <= level; i++) {
            BuildingUpgradeInfo u = bu.infos.get(i);
            if (u != null) {
                long price = u.resources[ResourceType.PIRATE_COIN.ordinal()];
                reqCoinsMax += price;
            }
        }
        return reqCoinsMax;
    }
    
    public ScriptBatch getPirateShipGoToSteps() {
        Building pirateBuilding = findPirateShip();
        if (pirateBuilding != null) {
            // Steps for a placed ship: go to the building, wait until all popups are closed, then
            // open its unit info.
            ScriptBatch scriptBatch =  model.getGotoStepsUnit(pirateBuilding);
            
            WaitForPopupScript popupScript = (WaitForPopupScript) zoo.scriptParser.obtainScript(ScriptType.waitForPopup);
            popupScript.waitForAllClosed = true;
            scriptBatch.scripts.add(popupScript);
            
            Script infoScript = zoo.scriptParser.obtainScript(ScriptType.openUnitInfo);
            scriptBatch.scripts.add(infoScript);
            
            return scriptBatch;
        } else {
            // Without a placed ship, the script opens the warehouse slot holding it instead.
            return zoo.warehouse.getWarehouseOpenBuildingSlotScript(pirateEventInfo.pirateShipBuildingId);
        }
    }
   
    public SystemTimeScheduler getTimeout() {
        return model.timeout;
    }
    
    public Registry<EventReward> getEventRewardsList() {
        // Returns null while the event is not bound to a model.
        return isBound() ? model.rewards : null;
    }
    
    public Registry<PirateEventReward> getChapterStoreItemsList() {
        return chapterStoreItems;
    }
    
    /**
     * Fires the event Card game dialog opened. 
     */
    public void showCardGame() {
        fireEvent(ZooEventType.pirateCardGameOpen, cardGame);
    }
    
    /**
     * Fires the event Pirate shop dialog opened. 
     */
    public void showPirateShop() {
        fireEvent(ZooEventType.pirateShopOpen, this);
    }
    
    public void showFinalReward() {
        fireEvent(ZooEventType.pirateEventFinalReward, this);
    }

    public void showEventExitDialog() {
        fireEvent(ZooEventType.pirateEventExitDialog, this);
    }
    
    public void purchaseStoreReward(PirateEventReward globalReward) {
        ObjInfo objInfo = globalReward.objInfo;
        // Sku items are bought for real money, and only once the sku reports ready. Buildings go
        // through shop placement; avatars subtract TOKEN and are unlocked only if the subtraction
        // succeeds.
        if(globalReward.sku != null) {
            if(globalReward.sku.ready.getBoolean()) {
                globalReward.sku.purchase();
            }
        } else if (objInfo instanceof BuildingInfo) {
            allocateDecor(objInfo, ExpenseType.piratePurchaseDecoration, this, globalReward.price);
        } else if (objInfo instanceof AvatarInfo) {
            AvatarInfo info = (AvatarInfo) objInfo;
            if (model.resources.sub(ExpenseType.piratePurchaseAvatar, this, ResourceType.TOKEN, globalReward.price.get())) {
                zoo.addAvatar(info);
                model.fireEvent(ZooEventType.xmasAvatarUnclocked, info);
            }
        }
    }
    
    /**
     * A single ShopArticle is created on first use and refilled for later purchases. onEventFinish
     * resets it.
     */
    private ShopArticle shopArticle;

    private void allocateDecor(ObjInfo objInfo, ExpenseType type, Object payload, SecuredInt price) {
        if (shopArticle == null) {
            shopArticle = zoo.shop.createArticle(objInfo);
        } else {
            zoo.shop.fillArticle(objInfo, shopArticle);
        }

        // When a price is given it replaces the article's TOKEN price. The expense type and
        // payload are attached before allocation so the charge is booked as a pirate purchase.
        if(price != null) {
            shopArticle.price.set(ResourceType.TOKEN, price.get());
        }
        shopArticle.setExpenseType(type);
        shopArticle.setExpensePayload(payload);
        shopArticle.allocate();  
    }
    
    @Override
    public void save(DataIO io) {
        // Write order must match the read order in load: intro flag, card game, ship-availability
        // flag, started stage, ended stage.
        io.writeHolder(introCompleted);
        io.saveVersioned(cardGame);
        io.writeBoolean(isPirateShipAvailableToBuild());
        io.writeInt(dialogStartedStage);
        io.writeInt(dialogEndedStage);
    }
    
    @Override
    public void load(DataIO io, byte version) {
        io.readHolder(introCompleted);
        io.loadVersioned(cardGame);
        setPirateShipAvailableToBuild(io.readBoolean());
        dialogStartedStage = io.readInt();
        dialogEndedStage = io.readInt();
        // Keeps the ended index from falling below the started index. Example: started 2 and ended
        // 1 load as 2 and 2.
        if(dialogEndedStage < dialogStartedStage){
            dialogEndedStage = dialogStartedStage;
        }
        // Data saved at version 0 marks a restart. In chapter 1 with a ship already present, the
        // alternate dialog flow is chosen.
        if(version <= VERSION_TO_RESTART_50) {
            isEvent50Restart = true;
            if(PirateStage.get() == PirateStage.pirate1 && isPirateShipBuildingExists()) {
                isChapterAltFlowAfterRestart = true;
            }
        }
    }
    
    @Override
    public byte getVersion() {
        // Written with saved data and passed to load as version. Only version 0 triggers the
        // restart path.
        return 1;
    }

    @Override
    public RegularEventType getType() {
        return RegularEventType.pirate;
    }
    
    @Override
    public String getExtraDialogsPrefix() {
        // Dialog ids for extra dialogs are prefixed per chapter.
        return currentChapterInfo.chapterDialogsPrefix;
    }

    @Override
    public String getExtraDialogsPostfix(String eventTaskId) {
        // Only task s1 switches to the alternate dialogs, and only while the alt-flow marker is
        // stored.
        if("s1".equals(eventTaskId) && isAlternatedDialogFlow()) {
            return "_AltRestart";
        }
        return super.getExtraDialogsPostfix(eventTaskId);
    }
    
    private boolean isAlternatedDialogFlow() {
        // Reads the marker that isRestart stores in customEventsData.
        String key = eventInfo.id + PIRATE_RESTART_50;
        String data = model.customEventsData.getProperty(key);
        return PIRATE_ALT_FLOW_50.equals(data);
    }

    @Override
    public InfoSet<? extends EventStageInfo> getStageInfoSet() {
        return pirateEventStages;
    }

    @Override
    public InfoSet<PirateEventTaskInfo> getTaskInfoSet() {
        return pirateEventTasks;
    }
    
    @Override
    public InfoSet<GenericDialogInfo> getEventDialogInfoSet() {
        return currentChapterEventDialogs;
    }

    @Override
    public EventTaskAdapter<?, ?> createTaskAdapter(PirateEventTaskInfo taskInfo) {
        // The adapter class comes from the task type and is created by the context, so each task
        // gets its own bean.
        Class adapterImpl = taskInfo.type.implementationType;
        return (PirateEventTask) context.getBean(adapterImpl);
    }
    
    @Override
    public void processRequest(HttpRequest request) {
        // The base event handles the request first, then the card game.
        super.processRequest(request);
        cardGame.processRequest(request);
    }
    
    @Override
    public void processResponse(HttpResponse response, HtmlWriter out) {
        super.processResponse(response, out);
        // Debug page section: ship levels, the deprecated upgrade percent, chapter info and
        // whether alternate dialogs are active, followed by the card game's output.
        out.h3(getSimpleName());
        out.propertyTable(
            "curr ship level", getPirateShipCurrentUpgradeLevel(),
            "max ship level", getPirateShipMaxUpgradeLevel(),
            "upgrade percent", getCurrentPirateShipPotentialUpgadePercent(),
            "currentChapterInfo", currentChapterInfo,
            "Alt dialogs", isAlternatedDialogFlow(),
            "model", model
        );
        cardGame.processResponse(response, out);
    }

    public boolean isPirateShipAvailableToBuild() {
        // Persisted by save; set true by the first pirate coin change.
        return pirateShipAvailableToBuild;
    }

    public void setPirateShipAvailableToBuild(boolean pirateShipAvailableToBuild) {
        this.pirateShipAvailableToBuild = pirateShipAvailableToBuild;
    }

    private boolean pirateShipAvailableToBuild;
    
    @Override
    public ZooEventId getEventId() {
        PirateStage stage = PirateStage.get();
        // Maps the current chapter to its event id. A null or unmatched chapter falls back to
        // pirate1.
        if (stage != null) {
            switch (stage) {
                case pirate1:
                    return ZooEventId.pirate1;
                case pirate2:
                    return ZooEventId.pirate2;
                case pirate3:
                    return ZooEventId.pirate3;
                case pirate4:
                    return ZooEventId.pirate4;
                default:
                    break;
            }
        }
        return ZooEventId.pirate1;
    }
    
    public Registry<PirateStageReward> getGlobalReward() {
        // Built once, with one PirateStageReward per pirate-type event, filled through
        // RegularEvents.setRewards from that event's reward fields. If no pirate event exists, it
        // stays empty and the loop runs again on the next call.
        if(rewards.isEmpty()) {
            // The loop variable shadows the eventInfo field, so each reward uses its own event's
            // info.
            for (EventInfo eventInfo : zoo.events.eventList) {
                if(eventInfo.type == RegularEventType.pirate) {
                    PirateStageReward globalReward = context.getBean(PirateStageReward.class);
                    rewards.add(globalReward);
                    globalReward.infoApi = infoApi;
                    globalReward.eventInfo = eventInfo;
                    RegularEvents.setRewards(
                        globalReward.rewards, 
                        zoo, 
                        eventInfo.rewardXp, 
                        eventInfo.rewardMoney, 
                        eventInfo.rewardTokens, 
                        eventInfo.rewardPearls, 
                        eventInfo.rewardPirateCoins, 
                        eventInfo.rewardZooEgg, 
                        eventInfo.rewardBuildings, 
                        eventInfo.rewardAvatars, 
                        null,
                        false
                    );
                }
            }            
        }
        return rewards;
    }

    public boolean isEventTimeout() {
        // An unscheduled timeout counts as timed out, whether it ran out or was never scheduled.
        return !getTimeout().isScheduled();
    }

    public PirateChapterInfo getChapterInfo(PirateStage chapter) {
        return getChapterInfo(infoApi, chapter);
    }
    
    public static PirateChapterInfo getChapterInfo(InfoApi infoApi, PirateStage chapter) {
        // Chapter infos for a given chapter are keyed by the enum name.
        return infoApi.loadInfo(PirateChapterInfo.class, chapter.name());
    }
    
    public static boolean isMaxPirateShipLevel(Building pirateShip) {
        // Uses the current or finished chapter; with none, no level counts as maximum.
        PirateStage currentCapterId = PirateStage.getCurrentOrFinished(pirateShip.getZoo());
        if(currentCapterId == PirateStage.none) {
            return false;
        }
        int maxUpgradeLevelShip = getChapterInfo(pirateShip.getZoo().infoApi, currentCapterId).maxPirateShipLevel;
        int currentUpgradeLevelShip = pirateShip.getUpgrade().level.getInt();
        return currentUpgradeLevelShip >= maxUpgradeLevelShip;
    }
    
    public boolean isPirateShipBuildingExists() {
        // A ship counts as existing whether it is placed or held in the warehouse.
        return findTargerBuilding() != null;
    }
}
