/*
 * Tracks two one-time rate-the-app rewards: one for the first non-sea species with a rarity in
 * settleRarities settled into a habitat, and one for the first sea species added to the aquarium.
 * It also decides when to offer the prompt. Zoo events mark rewards in availableRewards; tryToShow
 * then picks the first available, unclaimed type after a delay and passes it to show, which stores
 * it in pendingRewardType. The player's rate or later choice pays money for that type and marks it
 * claimed, so it is not offered again. Both maps and showOnZooLoad are persisted, while shown and
 * waitForUnlocks live only in memory.
 */
package com.cm.gfarm.api.zoo.model.rate;

import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAllocation;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import java.util.HashMap;
import java.util.Map;

import lorvario.common.gdx.util.GdxHelper;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryMapView;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class RateUs extends ZooAdapter {

    /**
     * Set when a deferred show attempt finds active unlocks; the next unlockPassivated event
     * clears it and retries tryToShow.
     */
    private boolean waitForUnlocks = false;
    
    /**
     * Type of the current prompt, set by show and read by getCurrentReward, requestRate and later
     * when paying and claiming.
     */
    public RateUsRewardType pendingRewardType;
    
    /**
     * Holds an entry for every RateUsRewardType from init onward, because the reads below unbox
     * the values and rely on each key existing. checkSeaSpeciesSettleRewards also sets the
     * non-basic entry.
     */
    public final Map<RateUsRewardType, Boolean> claimedRewards = new HashMap<RateUsRewardType, Boolean>();
    
    /**
     * A type is offered only while its entry here is true and its claimed entry is false.
     */
    public final Map<RateUsRewardType, Boolean> availableRewards = new HashMap<RateUsRewardType, Boolean>();
    
    /**
     * Persisted request to run tryToShow at the next zooLoadEnd; set by
     * forceUpdateSeaSpeciesSettleRewards and cleared when used.
     */
    public boolean showOnZooLoad;
    
    /**
     * Once show runs, this blocks further prompts for the session; clear and the first sea settle
     * reset it.
     */
    public boolean shown;
        
    //////////////////////////////////////////////////////////////////////////
    // init
    //////////////////////////////////////////////////////////////////////////
    
    @Override
    public void init() {
        super.init();
        // Every reward type starts as neither available nor claimed.
        for (RateUsRewardType rewardType : RateUsRewardType.values()) {
            claimedRewards.put(rewardType, false);
            availableRewards.put(rewardType, false);
        }
    }
    
    @Override
    public void clear() {
        shown = false;
        waitForUnlocks = false;
        pendingRewardType = null;
        showOnZooLoad = false;
        for (RateUsRewardType rewardType : RateUsRewardType.values()) {
            claimedRewards.put(rewardType, false);
            availableRewards.put(rewardType, false);
        }
        super.clear();
    }
    
    //////////////////////////////////////////////////////////////////////////
    // zoo event
    //////////////////////////////////////////////////////////////////////////
    
    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        // A sea species addition only updates availability. Allocations, claimed level-ups, unlock
        // passivation while waiting and a flagged zoo load each lead to a show attempt.
        switch (type) {
            case aquariumSpeciesAdd:
                checkSeaSpeciesSettleRewards();
                break;
    
            case speciesAllocationCommitBefore:
                checkNonBasicSpeciesSettleRewards(((SpeciesAllocation)event.getPayload()).speciesInfo);
                tryToShow();
                break;
                
            case playerLevelUpClaimed:
                tryToShow();
                break;
                
            case unlockPassivated:
                if (waitForUnlocks) {
                    waitForUnlocks = false;
                    tryToShow();
                }
                break;
                
            case zooLoadEnd:
                if (showOnZooLoad) {
                    showOnZooLoad = false;
                    // Saving right after clearing the flag keeps a later load from repeating the
                    // prompt.
                    save();
                    tryToShow();
                }
                break;
        }
    }
    
    //////////////////////////////////////////////////////////////////////////
    // show
    //////////////////////////////////////////////////////////////////////////
    
    private void tryToShow() {
        // The checks run inside the deferred task, so they see the zoo state after the 2f delay
        // rather than at event time. With active unlocks, the attempt waits for unlockPassivated,
        // and after one prompt this session it stops.
        if (isDisabled()) {
            return;
        }
        
        zoo.timeTaskManager.addAfter(new Runnable() {
            
            @Override
            public void run() {
                if (zoo.metrics.getLevel().getInt() == 6) {
                    return;
                }
        
                if (zoo.unlocks.hasActiveUnlocks()) {
                    waitForUnlocks = true;
                    return;
                }
                
                if (shown) {
                    return;
                }
                
                RateUsRewardType type = getAvailableRewardType();
                if (type != null) {
                    show(type);
                    save();
                }
            }
        }, 2f);
        
    }
    
    /**
     * Records the type and sets shown at once, while the prompt itself is deferred by 1f. On iOS
     * it goes straight to requestRate, which claims the type and opens the rate page without
     * paying money; elsewhere it fires uiShowRateUs for the UI to ask.
     */
    public void show(RateUsRewardType rewardType) {
        if (isDisabled()) {
            return;
        }
        
        this.pendingRewardType = rewardType;
        zoo.timeTaskManager.addAfter(new Runnable() {
            
            @Override
            public void run() {
                if (GdxHelper.isIOS()) {
                    requestRate();
                } else {
                    fireEvent(ZooEventType.uiShowRateUs, RateUs.this);
                }
            }
        }, 1f);
        shown = true;
    }
    
    /**
     * Prompts are switched off on two ZooPlatform targets, where tryToShow and show return early.
     */
    private boolean isDisabled() {
        if (ZooPlatform.androidCn.isCurrent()) {
            return true;
        }
        if (ZooPlatform.flexion.isCurrent()) {
            return true;
        }
        return false;
    }

    //////////////////////////////////////////////////////////////////////////
    // serialization
    //////////////////////////////////////////////////////////////////////////
    
    @Override
    public void save(DataIO io) {
        // Two constant false flags come first, and load reads and discards two booleans at the
        // same position, so both sides must change together. Each map is written as a count
        // followed by enum and value pairs, and showOnZooLoad comes last.
        io.writeBoolean(false);
        io.writeBoolean(false);

        io.writeShort(claimedRewards.size());
        for (Map.Entry<RateUsRewardType, Boolean> entry : claimedRewards.entrySet()) {
            io.writeEnum(entry.getKey());
            io.writeBoolean(entry.getValue());
        }

        io.writeShort(availableRewards.size());
        for (Map.Entry<RateUsRewardType, Boolean> entry : availableRewards.entrySet()) {
            io.writeEnum(entry.getKey());
            io.writeBoolean(entry.getValue());
        }
        
        io.writeBoolean(showOnZooLoad);
    }
    
    /**
     * Data with version below 1 holds only the two leading flags, so the maps keep their init
     * defaults. Entries whose enum reads back as null are skipped.
     */
    @Override
    public void load(DataIO io) {
        io.readBoolean();
        io.readBoolean();

        if (version >= 1) {
            int size = io.readSize();
            for (int i = 0; i < size; i++ ) {
                RateUsRewardType key = io.readEnum(RateUsRewardType.class);
                Boolean value = io.readBoolean();
                if (key != null) {
                    claimedRewards.put(key, value);
                }
            }
            
            size = io.readSize();
            for (int i = 0; i < size; i++ ) {
                RateUsRewardType key = io.readEnum(RateUsRewardType.class);
                Boolean value = io.readBoolean();
                if (key != null) {
                    availableRewards.put(key, value);
                }
            }
            
            showOnZooLoad = io.readBoolean();
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // version
    //////////////////////////////////////////////////////////////////////////
    
    @Override
    public byte getVersion() {
        return 1;
    }

    //////////////////////////////////////////////////////////////////////////
    // rewards
    //////////////////////////////////////////////////////////////////////////
    
    public int getCurrentReward() {
        // Without a pending type, the non-basic amount is used. The ordinal indexes
        // zooInfo.rateRewards, so that array must follow enum order; for example,
        // firstSeaSpeciesSettle, ordinal 1, reads the second entry.
        RateUsRewardType rewardType = pendingRewardType;
        if (rewardType == null) {
            rewardType = RateUsRewardType.firstNonBasicSpeciesSettle;
        }
        return zooInfo.rateRewards[rewardType.ordinal()].get();
    }

    /**
     * Rarities that count as non-basic; also used to count existing habitats of these rarities.
     */
    static final SpeciesRarity[] settleRarities = { SpeciesRarity.UNCOMMON, SpeciesRarity.RARE,
            SpeciesRarity.LEGENDARY, SpeciesRarity.MYTHIC, SpeciesRarity.AMAZING };
    /**
     * Marks the non-basic reward available only if it is neither claimed nor available, the
     * species is not a sea species, its rarity is listed, and no habitat of those rarities is
     * counted. This runs on speciesAllocationCommitBefore, so a zero count means a first
     * settlement.
     */
    private void checkNonBasicSpeciesSettleRewards(SpeciesInfo speciesInfo) {
        //reward already claimed
        if (claimedRewards.get(RateUsRewardType.firstNonBasicSpeciesSettle) == true) {
            return;
        }
        
        //reward ready to claim
        if (availableRewards.get(RateUsRewardType.firstNonBasicSpeciesSettle) == true) {
            return;
        }

        //if sea
        if  (speciesInfo.sea) {
            return;
        }
        
        if (LangHelper.contains(settleRarities, speciesInfo.rarity) && zoo.habitats.getHabitatsCount(settleRarities) == 0) {
            availableRewards.put(RateUsRewardType.firstNonBasicSpeciesSettle, true);
            save();
        }
    }

    /**
     * makes the sea species reward available when the first sea species is added to the aquarium
     */
    private void checkSeaSpeciesSettleRewards() {
        //reward already claimed
        if (claimedRewards.get(RateUsRewardType.firstSeaSpeciesSettle) == true) {
            return;
        }

        //reward ready to claim
        if (availableRewards.get(RateUsRewardType.firstSeaSpeciesSettle) == true) {
            return;
        }
        
        // A count of exactly 1 after aquariumSpeciesAdd means the first sea species. The non-basic
        // reward is then marked claimed so only the sea prompt remains, and shown is reset so a
        // later attempt this session can still appear.
        if (zoo.aquarium.getSpeciesCount() == 1) {
            //first time we settled the sea species
            claimedRewards.put(RateUsRewardType.firstNonBasicSpeciesSettle, true);
            availableRewards.put(RateUsRewardType.firstSeaSpeciesSettle, true);
            shown = false;
            save();
        }
    }
    
    /**
     * Catches up zoos that already own a sea species in the aquarium or warehouse but never
     * claimed the sea reward. It applies the same flag changes as the first sea settle and defers
     * the prompt to the next zooLoadEnd.
     */
    public void forceUpdateSeaSpeciesSettleRewards() {
        if (hasAnySeaSpecies() && !claimedRewards.get(RateUsRewardType.firstSeaSpeciesSettle)) {
            claimedRewards.put(RateUsRewardType.firstNonBasicSpeciesSettle, true);
            availableRewards.put(RateUsRewardType.firstSeaSpeciesSettle, true);
            showOnZooLoad = true;
            save();
        }
    }

    /**
     * Checks the aquarium count first, then each warehouse species slot.
     */
    private boolean hasAnySeaSpecies() {
        if (zoo.aquarium.getSpeciesCount() > 0) {
            return true;
        }
        
        RegistryMapView<WarehouseSlot, String> slots = zoo.warehouse.getSpecies();
        for (int i = 0; i < slots.size(); i++) {
            WarehouseSlot warehouseSlot = slots.get(i);
            if (warehouseSlot.species.info.sea) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Walks types in enum order, so firstNonBasicSpeciesSettle wins when both qualify; returns
     * null when none is available and unclaimed.
     */
    private RateUsRewardType getAvailableRewardType() {
        for (RateUsRewardType rewardType : RateUsRewardType.values()) {
            if (availableRewards.get(rewardType) && !claimedRewards.get(rewardType)) {
                return rewardType;
            }
        }
        return null;
    }
    
    //////////////////////////////////////////////////////////////////////////
    // actions
    //////////////////////////////////////////////////////////////////////////
    
    public void rate() {
        // Pays before requestRate claims the type; getCurrentReward depends only on
        // pendingRewardType, so this order does not change the amount.
        resources.add(IncomeType.rateUsOk, this, ResourceType.MONEY, getCurrentReward());
        requestRate();
    }
    
    /**
     * Shared by rate and the iOS path of show: fires rateUsOkAction, claims the pending type,
     * saves, then opens the app page from zooInfo.
     */
    private void requestRate() {
        // open app page
        fireEvent(ZooEventType.rateUsOkAction, this);
        claimedRewards.put(pendingRewardType, true);
        save();
        platformApi.showRateApp(zooInfo.googlePlayAppPageUrl);
    }

    /**
     * Later also claims the type and pays the same getCurrentReward amount as rate, under a
     * different income type.
     */
    public void later() {
        fireEvent(ZooEventType.rateUsLaterAction, this);
        
        claimedRewards.put(pendingRewardType, true);
        resources.add(IncomeType.rateUsLater, this, ResourceType.MONEY, getCurrentReward());
        save();
    }
    
    //////////////////////////////////////////////////////////////////////////
    // http
    //////////////////////////////////////////////////////////////////////////
    
    @Override
    public String getHttpPath() {
        return "/zoo-rateus";
    }
    
    /**
     * Shows the session flag, both maps and each type's configured reward, plus a form whose
     * command returns through processRequest.
     */
    @Override
    public void processResponse(HttpResponse response, HtmlWriter out) {
        super.processResponse(response, out);
        out.commandsForm("refresh", "try to show");
        out.propertyTable(//
            "Was shown once during this session", shown, //
            "First none basic specie settled: ", availableRewards.get(RateUsRewardType.firstNonBasicSpeciesSettle), //
            "First none basic specie claimed: ", claimedRewards.get(RateUsRewardType.firstNonBasicSpeciesSettle), //
            "First none basic specie reward: ", zooInfo.rateRewards[RateUsRewardType.firstNonBasicSpeciesSettle.ordinal()].get(), //
            "First sea specie settled: ", availableRewards.get(RateUsRewardType.firstSeaSpeciesSettle), //
            "First sea specie claimed: ", claimedRewards.get(RateUsRewardType.firstSeaSpeciesSettle), //
            "First sea specie reward: ", zooInfo.rateRewards[RateUsRewardType.firstSeaSpeciesSettle.ordinal()].get() //
            );
    }
    
    /**
     * The command goes through tryToShow, so its platform, level, unlock and shown checks still
     * apply.
     */
    @Override
    public void processRequest(HttpRequest request) {
        super.processRequest(request);
        
        String command = request.getParameter("cmd");
        if ("try to show".equals(command)) {
            tryToShow();
        }
    }
}
