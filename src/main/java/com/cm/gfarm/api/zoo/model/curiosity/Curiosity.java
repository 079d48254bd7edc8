/*
 * Runs a shop of ruby-priced slots, one per configured slot type, each offering a randomly picked
 * object: a species, fragments of an amazing species, an avatar, a decoration, a habitat skin or a
 * pirate coin pack. Slots are built from the slot infos on first fill and refilled by
 * `updateSlots`, which runs on level unlock, on a paid refresh and when the `updater` timer fires.
 * The timer's fire time is anchored to a configured hour and minute and stepped by an interval. A
 * click goes through `onSlotClick`, which checks the price and delivers the object; `charge` then
 * takes the rubies and parks the slot as pending until the next refill. Slot contents, history and
 * timer state are saved and loaded in a versioned binary layout.
 */
package com.cm.gfarm.api.zoo.model.curiosity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.BuildingUpgrades;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.BuildingSkins;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.LevelLock;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEvent;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateStage;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAllocation;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.socialization.AvatarInfo;

import java.util.Calendar;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Filter;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.math.PointFloat;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class Curiosity extends ZooAdapter {

    @Info
    public CuriosityInfo info;

    @Info
    public InfoSet<CuriositySlotInfo> curiositySlots;

    @Autowired
    @Bind
    public LevelLock levelLock;

    /**
     * Selects the visible tab; `close` sets it to null, and `setShopMode` treats a change away
     * from a tab as the moment to mark that tab's items viewed.
     */
    public final Holder<CuriosityShopMode> shopMode = LangHelper.holder(CuriosityShopMode.curiosities);

    /**
     * Keyed by slot type, so each type has at most one slot and code such as the habitats charge
     * or the setObj command finds its slot with `slots.get(type)`.
     */
    public final RegistryMap<CuriositySlot, CuriositySlotType> slots = LangHelper.registryMap();

    /**
     * Shop-level "seen" flag: cleared on every refill and set when the curiosities tab is shown or
     * left, separate from each slot's own viewed flag.
     */
    public final MBooleanHolder viewed = LangHelper.booleanHolder();

    /**
     * Timer body run at each scheduled refresh; it reschedules itself at the end, so one schedule
     * keeps the cycle going.
     */
    public final SystemTimeTaskWrapper updater = new SystemTimeTaskWrapper(systemTimeTaskManagerFactory) {
        @Override
        public void exec() {
            // A new cycle starts with no paid refreshes, and the refresh price is recomputed
            // further down after this reset.
            paidUpdateCount = 0;
            // While offline the slots keep their contents and no animation is flagged, but the
            // price refresh and rescheduling below still run.
            if (!isOffline()) {
                showUpdateAnimation = true;
                updateSlots();    
            }
            refreshUpdatePrice();
            scheduleUpdater();            
        };
    };

    /**
     * Extra minutes added to the refresh time for this zoo, drawn once with
     * `randomizer.randomInt(updateExtraDelay)`; zero is treated as "not drawn yet", so `start`
     * draws again while it stays zero.
     */
    public int updateDelay;

    /**
     * Bound to the zoo resources so that `sub` in `onUpdate` checks and takes rubies from the
     * player's own balance.
     */
    @Bind(".zoo.resources")
    public final Price updatePrice = new Price();

    /**
     * Counts rubies-paid refreshes in the current timer cycle; incremented in `onUpdate` and reset
     * when the timer fires.
     */
    public int paidUpdateCount;
    
    /**
     * Set when a timer refill ran while online, persisted from save version 1, and cleared by
     * `updateAnimationShown` once the view has played it.
     */
    public boolean showUpdateAnimation;

    // temp values

    WarehouseSlot habitatsSlot;

    @Override
    public void init() {
        super.init();
        // Copies the configured unlock level into the shared lock, whose `lockLevelChange` event
        // later triggers the first fill.
        levelLock.unlockLevel = info.unlockLevel;
    }
    
    public boolean isOffline() {
        Player player = zoo.player;
        boolean isOffline = true;
        // Without a running libGDX application or without a player the zoo counts as offline;
        // otherwise the network adapter decides.
        if (Gdx.app != null && player != null) {
            isOffline = player.zooNetAdapter.checkGameOfflineMode(false);
        }
        return isOffline;
    }

    @Override
    public void start() {
        super.start();
        refreshUpdatePrice();
        // Temporal zoos skip the random delay, and the value is saved right after drawing so it
        // stays fixed across sessions.
        if (!zoo.temporal && this.updateDelay == 0) {
            int updateExtraDelay = SecuredInt.get(info.updateExtraDelay);
            this.updateDelay = randomizer.randomInt(updateExtraDelay);
            save();
        }
        // First-time fill happens here only if the shop is already unlocked; a locked shop is
        // filled later by the `lockLevelChange` handler.
        if (slots.size() == 0) {
            if (!levelLock.isLocked()) {
                updateSlots();    
            }
        }
        refreshUpdatePrice();

    }

    @Override
    public void clear() {
        log.debugMethod();
        super.clear();
        viewed.setFalse();
        updateDelay = 0;
        // Slots go back to the object pool they were taken from in `createSlot`.
        poolApi.putAll(slots);
        shopMode.set(CuriosityShopMode.curiosities);
        showUpdateAnimation = false;
    }

    @Override
    public byte getVersion() {
        // Version 1 appended `showUpdateAnimation` and version 2 appended per-slot amazing
        // fragments; `load` reads each field only when `this.version` reaches it.
        return 2;
    }

    @Override
    public void processRequest(HttpRequest request) {
        super.processRequest(request);
        String cmd = request.getCmd();
        // Reflection dispatch runs first for any command with a matching method; the explicit
        // branches below handle the remaining debug commands.
        request.reflectionMethodByCommandExec(this);
        if ("updateSlots".equals(cmd)) {
            updateSlots();
        } 
        else if ("speedUpUpdater".equals(cmd)) {
            if (updater != null && updater.isPending()) {
                updater.cancel();
                // Debug speed-up: cancels the pending timer and reschedules it to fire five
                // seconds from now with a five-second duration.
                updater.schedule(5000L, systime() + 5000L);
                save();
            }
        } 
        else if ("setObj".equals(cmd)) {
            // Debug command forcing a chosen object into the slot of the given type, bypassing
            // random selection.
            CuriositySlotType slotType = request.get(CuriositySlotType.class, "type", null);
            CuriositySlot slot = slots.get(slotType);
            String objId = request.get("objId");
            ObjInfo obj = zoo.zooApi.getObjInfo(objId);
            updateSlot(slot, obj);
        }
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter writer) {
        super.processResponse(response, writer);
        writer.commandsForm(
                "refresh",
                "updateSlots",
                "speedUpUpdater",
                "refreshUpdatePrice"
        );
        writer.propertyTable(
                "levelLock", levelLock,
                "paidUpdateCount", paidUpdateCount,
                "missingPirateCoins", getMissingPirateCoins(),
                "shopMode", shopMode,
                "updateDelay", updateDelay,
                "updatePrice", updatePrice,
                "updater", updater,
                "viewed", viewed,
                "missingPirateCoins", getMissingPirateCoins()
        );
        writer.tableHeader(
                "#",
                "type",
                "state",
                "obj",
                "frags",
                "price",
                "viewed",
                "lastIds",
                "action"
        );
        // One debug row per slot, each with its own form that posts setObj for that slot type.
        for (CuriositySlot slot : slots) {
            ObjInfo obj = slot.obj.get();
            AmazingFragmentsInfo amazingFragments = slot.amazingFragments.get();
            writer.tr().tdRowNum()
                    .td(slot.getType())
                    .td(slot.state.get())
                    .td(obj == null ? null : obj.id)
                    .td(amazingFragments == null ? null : amazingFragments.amount.get())
                    .td(slot.price.toShortString())
                    .td(slot.viewed)
                    .td(slot.getLastIds());
            writer.td().form().inputHidden("type", slot.getType()).
               inputText("objId", null).cmd("setObj").endForm().endTd();
            
            writer.endTr();
        }
        writer.endTable();
    }

    @Override
    public void save(DataIO out) {
        log.debugMethod();

        // Field order here is the read order in `load`; any change must be mirrored there and
        // guarded by a version bump.
        out.writeHolder(viewed);
        updater.save(out);
        out.writeInt(updateDelay);
        out.writeInt(paidUpdateCount);

        // The slot count lets `load` know how many slot records follow, and it is reused for the
        // fragments block written at the end.
        out.writeSize(slots.size());
        for (CuriositySlot slot : slots) {
            out.writeIdHash(slot.info);
            out.writeEnumHolder(slot.state);
            out.writeIdHash(slot.obj.get());
            out.writeHolder(slot.viewed);
            out.writeIdHashArray(slot.lastObjs);
        }
        out.writeBoolean(showUpdateAnimation);
        // Fragments are written in a second pass after the version-1 field, in the same slot order
        // as the first loop, so `load` can match them by index.
        for (CuriositySlot slot : slots) {
            out.writeIdHash(slot.amazingFragments.get());
        }
    }

    @Override
    public void load(DataIO in) {
        log.debugMethod();

        in.readHolder(viewed);
        // The timer is restored with the deterministic time and duration, the same values
        // `scheduleUpdater` uses.
        long updateTime = getUpdateTime(true);
        updater.load(in, getUpdateDuration(true), updateTime);
        updateDelay = in.readInt();
        paidUpdateCount = in.readInt();

        int n = in.readSize();
        // `loaded` keeps every record in file order, including ones whose slot info was not
        // resolved, so the fragments pass can pair entries by index.
        Array<CuriositySlot> loaded = new Array<CuriositySlot>(n);
        for (int i = 0; i < n; i++) {
            CuriositySlot slot = createSlot();
            loaded.add(slot);
            slot.info = in.readIdHashSafe(curiositySlots);
            in.readEnumHolderSafe(CuriositySlotState.class, slot.state);
            ObjInfo obj = in.readIdHashSafe(zooApi.objInfoSet);
            if (obj != null) {
                assignObj(slot, obj);
            }
            in.readHolder(slot.viewed);
            in.readIdHashArraySafe(zooApi.objInfoSet, slot.lastObjs);

            // Records whose slot info could not be resolved are not registered, though their
            // remaining fields were still read to keep the stream position.
            if (slot.info != null) {
                slots.add(slot);
            }
        }
        if (this.version >= 1) {
            showUpdateAnimation = in.readBoolean();
        }
        if (this.version >= 2) {
            // Fragment ids are read for every record, even dropped ones, because skipping a read
            // would shift every later field.
            for (int i = 0; i < n; i++) {
                final CuriositySlot slot = loaded.get(i);
                final AmazingFragmentsInfo fragments = in.readIdHashSafe(zooApi.amazingFragments);
                if (slot.info == null) {
                    continue;
                }
                slot.amazingFragments.set(fragments);
                // Amazing slots take their price from the fragments package rather than from the
                // object, so the price is recomputed after loading.
                if (slot.isAmazing()) {
                    updateAmazingFragments(slot);
                }
            }
        }

        // Saves older than version 2 carry no fragments, so an amazing slot without one gets a
        // random package here.
        CuriositySlot amazingSlot = slots.findByKey(CuriositySlotType.speciesAmazing);
        if (amazingSlot != null) {
            if (amazingSlot.amazingFragments.isNull()) {
                updateAmazingFragments(amazingSlot);
            }
        }
    }

    /**
     * Pooled slots start priced at zero rubies and bound to the zoo resources; `assignObj` or
     * `updateAmazingFragments` set the real amount.
     */
    CuriositySlot createSlot() {
        CuriositySlot slot = poolApi.get(CuriositySlot.class);
        slot.manager = this;
        slot.price.set(ResourceType.RUBIES, 0);
        slot.price.bind(zoo.getResources());
        return slot;
    }

    /**
     * A null object clears every typed reference and, for ordinary slots, sets the price to zero;
     * amazing slots keep the price from their fragments package.
     */
    void assignObj(CuriositySlot slot, ObjInfo obj) {
        slot.avatar = obj == null ? null : obj.toAvatarInfo();
        slot.building = obj == null ? null : obj.toBuildingInfo();
        slot.buildingSkin = obj == null ? null : obj.toBuildingSkinInfo();
        slot.species = obj == null ? null : obj.toSpeciesInfo();
        slot.pirateCoins = obj != null ? obj.toPirateCoinsInfo() : null;
        slot.obj.set(obj);
        if (!slot.isAmazing()) {
            int rubies = obj != null ? SecuredInt.get(obj.priceRubies) : 0;
            slot.price.setAmount(rubies);
        }
    }

    /**
     * Maps a slot type to the info set its objects are drawn from; both species types share the
     * species set, and types without a case get null.
     */
    public InfoSet<? extends ObjInfo> getInfoSet(CuriositySlotType slotType) {
        if (slotType != null) {
            switch (slotType) {
                case speciesAmazing:
                case species:
                    return zoo.speciesApi.speciesInfoSet;
                case avatars:
                    return zoo.zooApi.avatars;
                case decorations:
                    return zoo.buildingApi.decorations;
                case habitats:
                    return zooApi.habitatSkins;
                case pirateCoins:
                    return zooApi.pirateCoins;
            }
        }
        return null;
    }

    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        super.onZooEvent(event, type);
        switch (type) {
            case lockLevelChange:
                // Only this shop's own lock triggers a fill, which creates the slots on the first
                // call.
                if (levelLock.isMe(event)) {
                    updateSlots();
                }
                break;
            // After a level-up reward, each still-locked slot whose unlock level is now reached is
            // refilled on its own, without touching the other slots.
            case playerLevelUpRewardClaimed:
                int playerLevel = getLevelValue();
                for (CuriositySlot slot : slots) {
                    if (slot.isLocked()) {
                        if (slot.info.unlockLevel <= playerLevel) {
                            updateSlot(slot);
                            save();
                        }
                    }
                }
                break;
            case speciesAllocationCommitAfter:
                // When the allocation started for the habitats offer is committed, the habitats
                // slot is charged; with no break, control falls into the cancel case, which clears
                // the tracked warehouse slot.
                if (habitatsSlot != null && ((SpeciesAllocation) event.getPayload()).warehouseSlot == habitatsSlot) {
                    charge(slots.get(CuriositySlotType.habitats));
                }
            case speciesAllocationCancel:
                habitatsSlot = null;
                break;
        }
    }

    /**
     * Creates one slot per configured slot info, all starting locked until `updateSlot` decides
     * their real state.
     */
    void createSlots() {
        log.debugMethod();
        for (CuriositySlotInfo slotInfo : curiositySlots) {
            CuriositySlot slot = createSlot();
            slot.info = slotInfo;
            slot.state.set(CuriositySlotState.locked);
            slots.add(slot);
        }
    }

    public void setShopMode(CuriosityShopMode shopMode) {
        log.debugMethod("mode", shopMode);
        CuriosityShopMode oldMode = this.shopMode.get();
        // Re-selecting the current mode is a no-op, so leaving and viewed marking happen only on a
        // real change.
        if (oldMode == shopMode) {
            return;
        }
        if (oldMode != null) {
            switch (oldMode) {
                case curiosities:
                    setAllViewed();
                    break;
                case fragments:
                    zoo.fragments.setAllViewed();
                    break;
            }
        }
        this.shopMode.set(shopMode);
    }
    
    /**
     * `update` collects the results of every `setTrue` call, so a save is written only when one of
     * them reports true.
     */
    public void setAllViewed() {
        boolean update = viewed.setTrue();
        for (CuriositySlot s : slots) {
            update |= s.viewed.setTrue();
        }
        if (update) {
            save();
        }
    }

    public void showCuriosities() {
        setShopMode(CuriosityShopMode.curiosities);
        viewed.setTrue();
        save();
    }

    public void showFragments() {
        setShopMode(CuriosityShopMode.fragments);
    }

    public void close() {
        log.debugMethod();
        setShopMode(null);
    }

    /**
     * Refills every slot between begin and end events, marks the shop unseen, and starts the timer
     * only when unlocked and not already pending, so a paid refresh keeps the running cycle.
     */
    public void updateSlots() {
        log.debugMethod();
        fireEvent(ZooEventType.curiosityUpdateSlotsBegin, this);
        if (slots.size() == 0) {
            createSlots();
        }
        for (CuriositySlot slot : slots) {
            updateSlot(slot);
        }
        viewed.setFalse();
        fireEvent(ZooEventType.curiosityUpdateSlotsEnd, this);
        if (!levelLock.isLocked()) {
            if (!updater.isPending()) {
                scheduleUpdater();    
            }
        }
        save();
    }

    /**
     * The copy comes from the pool and must be handed back through `releaseSlotCopy`; `assignObj`
     * reapplies the object's ruby price for ordinary slots after the copied price.
     */
    public CuriositySlot createSlotCopy(CuriositySlot slot) {
        CuriositySlot copy = createSlot();
        copy.info = slot.info;
        copy.state.set(slot.state.get());
        copy.price.set(slot.price);
        copy.amazingFragments.set(slot.amazingFragments.get());
        assignObj(copy, slot.obj.get());
        return copy;
    }

    public void releaseSlotCopy(CuriositySlot slotCopy) {
        poolApi.put(slotCopy);
    }

    /**
     * Passing null lets the slot pick a random object; the outgoing object is first pushed into
     * the slot's history.
     */
    void updateSlot(CuriositySlot slot, ObjInfo obj) {
        CuriositySlotType type = slot.getType();

        if (log.isDebugEnabled()) {
            log.debugMethod("slot", type);
        }

        int playerLevel = getLevelValue();
        ObjInfo prevObj = slot.obj.get();
        // The previous object is captured before clearing so it can enter the history below.
        slot.clearObj();

        // A slot above the player's level is locked and marked viewed so it raises no new-item
        // signal.
        if (slot.info.unlockLevel > playerLevel) {
            slot.state.set(CuriositySlotState.locked);
            slot.viewed.setTrue();
        } else {
            if (prevObj != null) {
                Array<ObjInfo> history = slot.lastObjs;
                history.add(prevObj);
                // History is capped at `historySize`, dropping the oldest first: with size 3,
                // history [a, b, c] and outgoing d becomes [b, c, d].
                while (history.size > slot.info.historySize) {
                    history.removeIndex(0);
                }
            }
            if (obj == null) {
                obj = selectSlotObj(slot);
            }
            assignObj(slot, obj);
            if (obj != null) {
                slot.viewed.setFalse();
                CuriositySlotState state = CuriositySlotState.active;
                if (slot.isAmazing()) {
                    updateAmazingFragments(slot);
                }
                // A species whose maximum amount the player already owns is shown as already owned
                // instead of purchasable.
                if (slot.species != null && zoo.stats.getSpeciesStats(slot.species).maxAmountReached.isTrue()) {
                    state = CuriositySlotState.alreadyHave;
                }
                slot.state.set(state);
            } else {
                // Nothing passed the filters, so the slot is shown as unavailable until the next
                // refill.
                slot.state.set(CuriositySlotState.unavailable);
            }
        }
    }

    void updateSlot(CuriositySlot slot) {
        updateSlot(slot, null);
    }

    /**
     * Builds the candidate list from the type's info set, applies the shared price and event
     * filter, then type-specific filters, removes recent history and picks one at random.
     */
    ObjInfo selectSlotObj(CuriositySlot slot) {
        InfoSet<? extends ObjInfo> infoSet = getInfoSet(slot.getType());

        // The array is borrowed from the pool and returned right after the random pick.
        Array<ObjInfo> filtered = poolApi.getArray();
        infoSet.addTo(filtered);

        // special case
        filterDecorations = slot.getType() == CuriositySlotType.decorations;

        // Iterates backwards so `removeIndex` does not skip the element that slides into the freed
        // position; `filterDecorations` is set just above because `objFilter` reads it.
        for (int i = filtered.size - 1; i >= 0; i--) {
            ObjInfo obj = filtered.get(i);
            boolean remove = !objFilter.accept(obj);
            if (remove) {
                filtered.removeIndex(i);
            }
        }

        switch (slot.getType()) {
            case avatars:
                filterAvatars(filtered);
                break;
            case species:
                // The two species slot types take opposite sides of the amazing-species filter, so
                // they draw from disjoint pools.
                LangHelper.filter(filtered, SpeciesInfo.AMAZING_SPECIES_FILTER);
                generateSpecies(slot, filtered, false, false);
                break;
            case speciesAmazing:
                LangHelper.filterInvert(filtered, SpeciesInfo.AMAZING_SPECIES_FILTER);
                LangHelper.filter(filtered, SpeciesInfo.FRAGMENTS_DISABLED_FILTER);
                LangHelper.filter(filtered, levelFilter);
                // For the amazing slot, rarity is ignored and only unlocked species are generated.
                generateSpecies(slot, filtered, true, true);
                break;
            case habitats:
                filterHabitats(filtered);
                break;
            case pirateCoins:
                filterPirateCoins(filtered);
                // During the Easter promotion the table building joins the pirate-coin candidates
                // if it has a positive ruby price, even when no coin pack remains.
                if (zoo.easter.canPurchaseEasterTableInCuriocityShop()) {
                    final BuildingInfo table = zoo.easter.findEasterTableInfo();
                    if(table != null && table.priceRubies != null && table.priceRubies.get() > 0) {
                        filtered.add(table);
                    }
                }
                break;
        }

        Array<ObjInfo> history = slot.lastObjs;
        // Removes recent objects newest first but stops as soon as one candidate remains, so
        // history alone never leaves the list empty.
        for (int i = history.size - 1; i >= 0 && filtered.size != 1; i--) {
            filtered.removeValue(history.get(i), true);
        }

        ObjInfo result = randomizer.randomElement(filtered);
        poolApi.putArray(filtered);
        return result;
    }

    void filterHabitats(Array<ObjInfo> filtered) {
        BuildingSkins buildingSkins = zoo.buildingSkins;
        for (int i = filtered.size - 1; i >= 0; i--) {
            BuildingSkinInfo info = (BuildingSkinInfo)filtered.get(i);
            // Skins the player already bought are not offered again.
            if (buildingSkins.isBought(info)) {
                filtered.removeIndex(i);
            }
        }
    }

    void filterAvatars(Array<ObjInfo> filtered) {
        Player player = zoo.player;
        // With no player, avatars cannot be checked for ownership and are left unfiltered.
        if (player == null) {
            return;
        }
        for (int i = filtered.size - 1; i >= 0; i--) {
            ObjInfo test = filtered.get(i);
            if (player.socialization.avatar.isPurchased((AvatarInfo) test)) {
                filtered.removeIndex(i);
            }
        }
    }

    void filterPirateCoins(Array<ObjInfo> objs) {

        // Zero or negative means the held coins already cover every allowed ship upgrade, so no
        // pack is offered.
        int requiredCoins = getMissingPirateCoins();

        if (requiredCoins <= 0) {
            objs.clear();
        } else {
            // find nearest coin pack
            PirateCoinsInfo bestCoinPack = null;
            // Finds the smallest pack covering the need, or the largest pack below it; with packs
            // listed as 100, 200, 500 and a need of 150, 200 wins, and any pack larger than 200 is
            // dropped below.
            for (PirateCoinsInfo coins : zooApi.pirateCoins) {
                int amount = coins.amount.get();
                if (bestCoinPack == null
                        || amount > bestCoinPack.amount.get() && amount <= requiredCoins
                        || bestCoinPack.amount.get() <= requiredCoins && amount >= requiredCoins) {
                    bestCoinPack = coins;
                }
            }

            if (bestCoinPack != null) {
                for (int i = objs.size - 1; i >= 0; i--) {
                    PirateCoinsInfo info = (PirateCoinsInfo) objs.get(i);
                    if (info.amount.get() > bestCoinPack.amount.get()) {
                        objs.removeIndex(i);
                    }
                }
            }
        }

        if (log.isDebugEnabled()) {
            log.debugMethod("objs", objs.size);
        }
    }

    private void updateAmazingFragments(CuriositySlot slot) {
        final Holder<AmazingFragmentsInfo> h = slot.amazingFragments;
        // The fragments package is chosen once per fill and kept, so the price stays stable until
        // `clearObj` resets the slot on the next refill.
        if (h.isNull()) {
            h.set(getRandomAmazingFragmentsInfo());
        }
        slot.price.setAmount(SecuredInt.get(h.get().priceRubies));
    }

    private AmazingFragmentsInfo getRandomAmazingFragmentsInfo() {
        // Picks uniformly by index from the list of all fragment packages.
        int idx = randomizer.randomInt(zooApi.amazingFragments.size());
        return zooApi.amazingFragments.getList().get(idx);
    }

    /**
     * Configures the shared species generator with the filter, the slot's history and the
     * candidates, then replaces the list with the single generated species.
     */
    void generateSpecies(CuriositySlot aSlot, Array<ObjInfo> filtered, boolean ignoreRarity, boolean onlyUnlocked) {
        SpeciesGenerator generator = zoo.speciesGenerator;

        generator.filter = objFilter;
        generator.exclude = aSlot.lastObjs;
        generator.source = (Iterable) cast(filtered);
        generator.ignoreRarity = ignoreRarity;
        SpeciesInfo generated = generator.generate(onlyUnlocked);

        filtered.clear();
        filtered.add(generated);
    }

    final Filter<ObjInfo> objFilter = new Filter<ObjInfo>() {
        @Override
        public boolean accept(ObjInfo obj) {
            // Only objects with a positive ruby price can be offered; objects tied to an event are
            // offered only once that event is finished.
            boolean result = obj.priceRubies != null && obj.priceRubies.get() > 0;

            ZooEventId eventId = obj.event;
            if (result && eventId != null) {
                if (filterDecorations) {
                    // Decorations also pass when their event id is not a known event at all.
                    result = !zoo.events.isEvent(eventId.name()) || zoo.events.isEventFinished(eventId.name());
                } else {
                    result = zoo.events.isEventFinished(eventId.name());
                }
            }

            return result;
        }
    };

    final Filter<ObjInfo> levelFilter = new Filter<ObjInfo>() {
        @Override
        public boolean accept(ObjInfo obj) {
            // Accepts by whether the object's unlock level counts as locked for the zoo.
            return isLockedLevel(obj.unlockLevel);
        }
    };

    // temp vars
    boolean filterDecorations;

    public void onSlotClick(CuriositySlot slot) {

        if (log.isDebugEnabled()) {
            log.debugMethod("slot", slot.getType());
        }

        // Only active slots can be bought; locked, pending, unavailable and already-owned slots
        // ignore clicks.
        if (!slot.isActive()) {
            return;
        }

        // The click event fires before the price check, so it is raised even when the player
        // cannot afford the slot.
        fireEvent(ZooEventType.curiosityClickBuy, this);

        if (!slot.price.checkEnough()) {
            return;
        }

        switch (slot.getType()) {
            case avatars:
                zoo.addAvatar(slot.avatar);
                charge(slot);
                break;

            case species:
                SpeciesInfo species = slot.species;
                // Sea species go straight to an aquarium cell when one fits, otherwise into the
                // warehouse; the slot is charged only when one of these succeeds.
                if (species.sea) {
                    if (zoo.aquarium.findCellToAddSpecies(species, true) != null) {
                        zoo.aquarium.addSpeciesFromShop(species);
                        charge(slot);
                    } else {
                        if (species.sea) {
                            WarehouseSlot selected = zoo.warehouse.storeSpecies(species.id, 1, true);
                            if (selected != null) {
                                charge(slot);
                            }
                        } else {                            
                            zoo.warehouse.allocateSpecies(species, 1);
                            charge(slot);
                        }
                    }
                } else {
                    // Land species start an interactive placement at the viewport centre with the
                    // slot as source; no charge is made here.
                    SpeciesAllocation speciesAllocation = zoo.habitats.getSpeciesAllocation();
                    PointFloat pos = zoo.getViewportCenterModel();
                    speciesAllocation.allocate((int) pos.x, (int) pos.y, slot);
                }
                break;

            case speciesAmazing:
                final int amount = slot.amazingFragments.get().amount.get();
                zoo.fragments.addFragments(slot.species, amount, IncomeType.curiositySlot, slot);
                charge(slot);
                break;

            case decorations:
                // Decorations start a building placement with the slot as source and are not
                // charged at this point.
                zoo.buildings.buildingAllocation.allocate(0, 0, slot);
                break;

            case habitats:
                allocateBuildingSkin(slot.buildingSkin);
                charge(slot);
                break;
            case pirateCoins:
                if (slot.pirateCoins != null) {
                    final int coinAmount = slot.pirateCoins.amount.get();
                    // Coin packs credit pirate coins directly and are charged immediately; an
                    // Easter table offered in this slot goes through building placement instead.
                    resources.add(IncomeType.curiositySlot, slot, ResourceType.PIRATE_COIN, coinAmount);
                    charge(slot);
                } else if (slot.building != null) {
                    zoo.buildings.buildingAllocation.allocate(0, 0, slot);
                }
                break;
        }
    }

    /**
     * Raises the charge event, takes the slot price, then sets the slot pending and viewed so it
     * cannot be bought twice before the next refill.
     */
    public void charge(CuriositySlot slot) {
        fireEvent(ZooEventType.curiositySlotCharge, slot);
        slot.price.sub(ExpenseType.curiositySlotBuy, slot);
        setPending(slot);
        save();
    }

    void setPending(CuriositySlot slot) {
        slot.state.set(CuriositySlotState.pending);
        slot.viewed.setTrue();
    }

    public String getSpeciesSlotHint(SpeciesInfo info) {
        // Fills the species slot's hint template with the rarity name and the species name, in
        // that order.
        String tpl = curiositySlots.findById("species").getHintMessage();
        String rn = zooApi.getSpeciesRarityName(info.rarity);
        return localApi.fmt(tpl, rn, info.getName());
    }

    public void onRubies() {
        log.debugMethod();
        fireEvent(ZooEventType.curiosityOnRubies, this);
    }

    public void onUpdate() {
        fireEvent(ZooEventType.curiosityClickRefresh, this);
        // The refresh runs only when the ruby charge succeeds; the count rises before the refill
        // and price recalculation so the new price reflects it.
        if (updatePrice.sub(ExpenseType.curiositySlotsUpdate, this)) {
            paidUpdateCount++;
            updateSlots();
            refreshUpdatePrice();
            save();
        }
    }

    public Resource getRubies() {
        return resources.resources.get(ResourceType.RUBIES);
    }

    public void refreshUpdatePrice() {
        // Evaluates the configured price expression and truncates the result to whole rubies.
        int calcPrice = (int) eval(info.updatePrice);
        updatePrice.set(ResourceType.RUBIES, calcPrice);
    }

    void scheduleUpdater() {
        // schedule next update
        long time = getUpdateTime(true);
        updater.schedule(getUpdateDuration(true), time);
        save();
    }

    /**
     * Anchors to today's configured hour and minute, steps forward by `updateInterval` minutes
     * until not before now, then adds the delay; at 13:10 with anchor 00:00 and interval 360 this
     * yields 18:00 plus the delay.
     */
    public long getUpdateTime(boolean deterministic) {
        long systime = systime();

        Calendar nextTime = zooApi.getCalendar();
        nextTime.setTimeInMillis(systime);

        nextTime.set(Calendar.HOUR_OF_DAY, info.updateHour);
        nextTime.set(Calendar.MINUTE, info.updateMinute);
        nextTime.set(Calendar.SECOND, 0);
        nextTime.set(Calendar.MILLISECOND, 0);

        while (nextTime.getTimeInMillis() < systime) {
            nextTime.add(Calendar.MINUTE, info.updateInterval);
        }

        // Deterministic mode adds the full configured extra delay, otherwise the zoo's own drawn
        // `updateDelay`; the calls in this class pass true.
        if (deterministic) {
            int extraDelay = SecuredInt.get(info.updateExtraDelay);
            nextTime.add(Calendar.MINUTE, extraDelay);
        } else {
            nextTime.add(Calendar.MINUTE, updateDelay);
        }

        return nextTime.getTimeInMillis();
    }

    public long getUpdateDuration(boolean deterministic) {
        // Interval plus delay in milliseconds; an interval of 360 and a delay of 30 give 390 × 60
        // × 1000 = 23,400,000 ms.
        return info.updateInterval * 60 * 1000L + ((deterministic ? SecuredInt.get(info.updateExtraDelay) : updateDelay) * 60 * 1000L);
    }
    
    /**
     * Sums pirate-coin costs of the ship upgrades from the next level up to the cap of the latest
     * finished pirate stage, minus coins held; it is 0 without a ship and may be negative.
     */
    public int getMissingPirateCoins() {
        int missing = 0;

        Building parkingLot = zoo.buildings.findBuilding(BuildingType.PIRATE_SHIP);
        int currentLevel = 0;
        
        BuildingUpgrades u = null;
        
        if (parkingLot == null) {
            WarehouseSlot lot = null;
            // A ship kept in the warehouse counts too; if several match, the last one found is
            // used.
            for (WarehouseSlot slot : zoo.warehouse.buildings) {
                if (slot.buildingInfo != null && slot.buildingInfo.type == BuildingType.PIRATE_SHIP) {
                    lot = slot;
                }
            }

            if (lot != null) {
                currentLevel = lot.buildingUpgradeLevel;
                u = zoo.buildingApi.getUpgrades(lot.buildingInfo);
            }
        } else {
            Upgrade upgrade = parkingLot.getUpgrade();
            currentLevel = upgrade.level.getInt();
            u = upgrade.buildingUpgrades;
        }

        if (u != null) {
            // Defaults to the first stage and ends on the last finished stage in enum order, which
            // sets the highest allowed ship level.
            PirateStage lastStage = PirateStage.pirate1;
            for (PirateStage ps : PirateStage.values()) {
                if (ps == PirateStage.none) {
                    continue;
                }
                if (zoo.events.isEventFinished(ps.name())) {
                    lastStage = ps;
                }
            }

            int maxLevel = PirateEvent.getChapterInfo(zoo.infoApi, lastStage).maxPirateShipLevel;

            // At level 2 with a cap of 4 and costs of 50 and 80, this adds 130; holding 40 coins
            // leaves 90 missing.
            for (int level = currentLevel + 1; level <= maxLevel; level++) {
                int pc = u.find(level).getPirateCoin();
                missing += pc;
            }

            missing -= (int) resources.resources.getAmount(ResourceType.PIRATE_COIN);
        }
        return missing;
    }
    
    public void updateAnimationShown(){
        this.showUpdateAnimation = false;
        save();
    }

}
