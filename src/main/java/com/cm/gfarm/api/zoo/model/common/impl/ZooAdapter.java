/*
 * Base for zoo feature components bound to a Zoo model: onBind caches the zoo's managers and
 * registers the adapter among the unit manager's attributes, and onUnbind undoes that. Persistence
 * goes through save(DataStore) and load(DataStore), which use a store named by the ZooAdapterInfo
 * config, prefixed by the island id when configured, and hand the stream to the save(DataIO) and
 * load(DataIO) hooks. start subscribes eventsListener so zoo events reach onZooEvent, and clear
 * unsubscribes it; unlocked level changes reach onLevelChange except while loading or clearing.
 * These hooks are empty here, so behavior comes from overrides. The rest are helpers for firing
 * events, reporting errors, granting rewards, centering the viewport through script batches, and
 * encoding cells and resources.
 */
package com.cm.gfarm.api.zoo.model.common.impl;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooVersion;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.AbstractReward;
import com.cm.gfarm.api.zoo.model.common.GotoHelper;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ResourceAmount;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.api.zoo.model.common.ZooError;
import com.cm.gfarm.api.zoo.model.common.ZooErrorType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAllocation;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesOrigin;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.api.zoo.model.metrics.ZooResources;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.ScheduledExecutorService;

import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.time.model.SystemTimeTaskManager;
import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.common.api.unit.AbstractUnitComponent;
import lorvario.common.api.unit.UnitData;
import lorvario.common.api.unit.UnitManager;
import lorvario.common.gdx.GdxContextGame;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.context.annotations.Preferences;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.VersionedDataSerializer;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.io.datastore.DataStore;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.value.MInt;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.net.http.HttpHandler;
import lorvario.util.net.http.HttpProcessor;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;
import lorvario.util.reflect.ReflectHelper;
import lorvario.util.xpr.Xpr;

public class ZooAdapter extends BindableImpl<Zoo> implements VersionedDataSerializer, HttpHandler, HttpProcessor {

    /**
     * Passed as the salt bytes to both saveVersionedData and loadVersionedData, so saving and
     * loading use the same value.
     */
    public static final byte[] SALT_BYTES = "lqvewn0fhqlvkj".getBytes(StringHelper.CHARSET_UTF_8);

    @Autowired
    public ZooApi                zooApi;
    @Autowired(required = false)
    public GdxContextGame        game;
    @Autowired(required = false)
    public PlatformApi           platformApi;
    @Autowired
    public PoolApi               poolApi;

    /**
     * Set in onBind and cleared in onUnbind; many helpers below dereference it without a null
     * check, so they require a bound zoo.
     */
    public Zoo                   zoo;
    /**
     * from the zoo
     */
    public GotoHelper               go;
    /**
     * from the zoo
     */
    public ZooResources             resources;
    /**
     * from the zoo
     */
    public UnitManager           unitManager;
    /**
     * from the zoo
     */
    public TimeTaskManager       timeTaskManager;
    /**
     * from the zoo
     */
    public SystemTimeTaskManager systemTimeTaskManager;
    /**
     * from the zoo
     */
    public SystemTimeTaskManager systemTimeTaskManagerDurable;
    /**
     * from the zoo
     */
    public Randomizer            randomizer;

    @Preferences
    public ZooDebugSettings      debugSettings;

    @Info
    public ZooInfo               zooInfo;
    @Info
    public ZooViewInfo           zooViewInfo;

    /**
     * config for this instance
     */
    public ZooAdapterInfo        config;

    /**
     * True only while load(DataStore) runs; unlockedLevelListener checks it to suppress
     * onLevelChange.
     */
    protected boolean            loading;
    /**
     * Result of the last load(DataStore) that had a data store name; left unchanged when the name
     * is null.
     */
    public boolean               loaded;
    /**
     * The store being loaded from, set only for the duration of load(DataStore) and null
     * otherwise.
     */
    protected DataStore          loadingDs;
    /**
     * Version byte handed in by load(DataIO, byte), so load(DataIO) overrides can read it.
     */
    public byte                  version = 0;
    /**
     * Guards start so eventsListener is added at most once; clear resets it.
     */
    public boolean               started;
    public boolean               disabled;

    /**
     * Reads the field at call time rather than capturing it, so callers get whatever manager is
     * currently assigned.
     */
    public final Callable.CR<SystemTimeTaskManager> systemTimeTaskManagerFactory        = new Callable.CR<SystemTimeTaskManager>() {
        @Override
        public SystemTimeTaskManager call() {
            return systemTimeTaskManager;
        }
    };

    public final Callable.CR<SystemTimeTaskManager> systemTimeTaskManagerDurableFactory = new Callable.CR<SystemTimeTaskManager>() {
        @Override
        public SystemTimeTaskManager call() {
            return systemTimeTaskManagerDurable;
        }
    };
    /**
     * Requires game to be injected, since its autowiring is optional.
     */
    public final Callable.CR<ScheduledExecutorService> scheduledExecutorServiceFactory  = new Callable.CR<ScheduledExecutorService>() {
        @Override
        public ScheduledExecutorService call() {
            return game.getAsyncExecutor();
        }
    };

    /**
     * The randomizer comes from the unit manager rather than the zoo, and the final put registers
     * this adapter among the unit manager's attributes.
     */
    @Override
    protected void onBind(Zoo zoo) {
        super.onBind(zoo);

        this.zoo = zoo;
        this.go = zoo.go;
        this.resources = zoo.getResources();
        this.unitManager = zoo.unitManager;
        this.timeTaskManager = zoo.timeTaskManager;
        this.systemTimeTaskManager = zoo.systemTimeTaskManager;
        this.systemTimeTaskManagerDurable = zoo.systemTimeTaskManagerDurable;
        this.randomizer = unitManager.getRandomizer();

        unitManager.attrs().put(this);
    }

    @Override
    protected void onUnbind(Zoo zoo) {
        // Deregisters first because unitManager is nulled right after.
        unitManager.attrs().removeValue(this);

        this.zoo = null;
        this.resources = null;
        this.unitManager = null;
        this.randomizer = null;

        super.onUnbind(zoo);
    }

    public float getTimeValue() {
        return unitManager.getTime().getTime();
    }

    @Override
    public byte getVersion() {
        return 0;
    }

    @Override
    public void save(DataIO data) {
    }

    /**
     * Checks the zoo's thread before anything else; a null data store name means nothing is
     * written.
     */
    public final void save(DataStore ds) {
        zoo.validateThread();

        String dataStoreName = getDataStoreName();
        if (dataStoreName != null) {
            log.debug("save %s to %s", getSimpleName(), dataStoreName);
            ds.saveVersionedData(this, dataStoreName, true, SALT_BYTES);
        }
    }

    public void load(DataIO data) {
    }

    /**
     * Stores the version before delegating so load(DataIO) overrides can branch on it.
     */
    @Override
    public void load(DataIO data, byte version) {
        this.version = version;
        load(data);
    }

    /**
     * The outcome is kept in loaded and returned. While it runs, loading
     * suppresses onLevelChange.
     */
    public final boolean load(DataStore ds) {
        // Both fields are reset in finally, so a failing load does not leave onLevelChange
        // suppressed.
        loading = true;
        loadingDs = ds;
        try {
            String dataStoreName = getDataStoreName();
            if (dataStoreName != null) {
                loaded = ds.loadVersionedData(this, dataStoreName, true, SALT_BYTES);
            }
        } finally {
            loading = false;
            loadingDs = null;
        }

        return loaded;
    }

    /**
     * Goes through the zoo rather than a data store directly; does nothing when unbound.
     */
    public final void save() {
        if (zoo != null) {
            zoo.save(this);
        }
    }

    public void afterStart() {
    }

    public void beforeClear() {
    }

    public int getLevelValue() {
        return zoo.getLevel().getInt();
    }

    public int getStatusValue() {
        return zoo.status.level.getInt();
    }

    /**
     * A second call while started does not add eventsListener twice.
     */
    public void start() {
        log.debugMethod();
        if (!started) {
            getEventManager().addListener(eventsListener);
            started = true;
        }
    }

    public void clear() {
        log.debugMethod();
        // getEventManager dereferences zoo, so removal is skipped when unbound; started is reset
        // either way.
        if (zoo != null) {
            getEventManager().removeListenerSafe(eventsListener);
        }
        started = false;
    }

    public void addXp(int value) {
        zoo.addXp(value);
    }

    public void addXp(SecuredInt value) {
        if (value != null) {
            zoo.addXp(value.get());
        }
    }

    /**
     * checks whether it's ok to save this instance
     */
    public void checkValidStateBeforeSaving() {
    }

    public Zoo getZoo() {
        return model;
    }

    public void fireEvent(ZooEventType event, Object payload) {
        // Events are dropped, not queued, while unbound or while the zoo is loading.
        if (zoo != null && !zoo.isLoading()) {
            zoo.fireEvent(event, payload);
        }
    }

    public void fireEventWhenStarted(final ZooEventType event, final Object payload) {
        if (zoo != null && !zoo.isLoading()) {
            // Before the zoo has started the event is deferred to the next run; the loading check
            // is made now, not when the deferred task runs.
            if (zoo.isStarted()) {
                zoo.fireEvent(event, payload);
            } else {
                zoo.runNextTime(new Runnable() {
                    @Override
                    public void run() {
                        zoo.fireEvent(event, payload);
                    }
                });
            }
        }
    }

    protected void onLevelChange(int levelValue) {
    }

    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
    }

    public GenericPayloadEventManager<ZooEventType> getEventManager() {
        return zoo.getEventManager();
    }

    /**
     * Assumes every event on the zoo's event manager has a ZooEventType type, as the manager is
     * typed by it.
     */
    final Callable.CP<PayloadEvent> eventsListener = new Callable.CP<PayloadEvent>() {
        @Override
        public void call(PayloadEvent payload) {
            ZooEventType type = (ZooEventType) payload.getType();
            onZooEvent(payload, type);
        }
    };

    /**
     * Bound to the zoo metrics' unlocked level; calls onLevelChange with the new value unless this
     * adapter or the zoo is loading or the zoo is clearing.
     */
    @Bind(".zoo.metrics.unlockedLevel")
    final HolderListener<MInt> unlockedLevelListener = new HolderListener.Adapter<MInt>() {
        @Override
        public void afterSet(HolderView<MInt> view, MInt value, MInt oldValue) {
            if (!loading && !zoo.isLoading() && !zoo.isClearing()) {
                onLevelChange(value.getValue());
            }
        };
    };

    public final int getAppVersionCode() {
        // Requires platformApi, whose autowiring is optional.
        return ZooVersion.getCodeUniform(platformApi.getVersionCode());
    }

    /**
     * Adds the minutes, converted to milliseconds, to systime(); for example 1.5 minutes adds
     * 90000.
     */
    public long getTimeAfterMinutes(float minutes) {
        long startTime = systime();
        long deltaTime = (long) (minutes * 60000.0F);
        return startTime + deltaTime;
    }

    public boolean isZooOpen() {
        return zoo.metrics.isOpen();
    }

    /**
     * Keeps the hour but zeroes minutes, seconds and milliseconds in the profits reset time zone,
     * then moves one day ahead: 14:37:12.500 on the 3rd becomes 14:00:00.000 on the 4th.
     */
    public Calendar getResetCalendar() {
        long time = systime();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(zooInfo.profitsResetTimeZoneId));
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);

        return calendar;
    }

    public <X extends AbstractUnitComponent> Array<X> getComponents(Class<X> type) {
        return zoo.unitManager.getComponents(type);
    }

    /**
     * Evaluates an expression
     */
    public float eval(Xpr expr) {
        return zoo.eval(expr);
    }

    public void fireErrorEvent(final String message) {
        fireEvent(ZooEventType.uiShowError, message);
    }

    public void reportError(final ZooErrorType type, final Throwable error, final Object extra) {
        // Off the working thread the call re-posts itself via runNextTime and returns, so logging
        // and the error event happen on the working thread.
        if (!zoo.isWorkingThreadCurrent()) {
            zoo.runNextTime(new Runnable() {
                @Override
                public void run() {
                    reportError(type, error, extra);
                }
            });
            return;
        }

        log.error(error, "type=%s, extra=%s", type, extra);
        ZooError zooError = new ZooError();
        zooError.type = type;
        zooError.error = error;
        // extra is stored as text; null stays null instead of becoming the string "null".
        zooError.extra = extra == null ? null : String.valueOf(extra);
        fireEvent(ZooEventType.error, zooError);
    }

    public void reportError(final ZooErrorType type, final Throwable error) {
        reportError(type, error, null);
    }

    public void reportError(final ZooErrorType type, Object extra) {
        reportError(type, null, extra);
    }

    /**
     * With islandPrivateDatastore set and the zoo on an island, the island id is prefixed; a null
     * configured name stays null and turns save and load into no-ops.
     */
    public final String getDataStoreName() {
        String r = config.dataStoreName;
        if (r != null && zoo != null && zoo.isIsland() && config.islandPrivateDatastore) {
            r = getCompositeName(zoo.currentIslandInfo.id);
        }
        return r;
    }

    public String getCompositeName(String name) {
        // For island id isl2 and dataStoreName shop this yields isl2.shop.
        return StringHelper.clearSB().append(name).append('.').append(config.dataStoreName).toString();
    }

    public String getHttpPath() {
        return null;
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response) throws IOException {
        processRequest(request);
        processResponse(response, response.getHtml());
    }

    @Override
    public void processRequest(HttpRequest request) {
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter writer) {
    }

    /**
     * A null unit falls back to the base position; otherwise the batch holds one centerViewport
     * step that references the unit.
     */
    public ScriptBatch getGotoStepsUnit(AbstractUnitComponent unit) {
        if (unit == null) {
            return getGotoStepsBase();
        } else {
            ScriptBatch b = zoo.scriptParser.obtainScriptBatch();
            CenterViewportScript step = (CenterViewportScript) zoo.scriptParser.obtainScript(ScriptType.centerViewport);
            step.ref = unit.getUnitRef();
            b.scripts.add(step);
            return b;
        }
    }

    public ScriptBatch getGotoStepsBase() {
        ScriptBatch b = zoo.scriptParser.obtainScriptBatch();
        CenterViewportScript step = (CenterViewportScript) zoo.scriptParser.obtainScript(ScriptType.centerViewport);
        // Uses the initialPos flag instead of a unit ref or a static position.
        step.initialPos = true;
        b.scripts.add(step);
        return b;
    }

    public ScriptBatch getGotoStepsPos(float x, float y) {
        ScriptBatch b = zoo.scriptParser.obtainScriptBatch();
        CenterViewportScript step = (CenterViewportScript) zoo.scriptParser.obtainScript(ScriptType.centerViewport);
        step.setStaticPosition(x, y);
        b.scripts.add(step);
        return b;
    }

    public void gotoExec(String cmd) {
        zoo.go.exec(cmd);
    }

    /**
     * Indices above 32767 are folded into negatives below -1, keeping -1 for null: 32768 is
     * written as -2 and 65534 as -32768, so 0 to 65534 round-trip through readCellAsShort.
     */
    protected void writeCellAsShort(ZooCell cell, DataIO data) {
        if (cell == null) {
            data.writeShort(-1);
        } else {
            int i = cell.calcIndexOld();
            if (i > 32767) {
                i = -i - 1 + 32767;
            }
            data.writeShort(i);
        }
    }

    /**
     * Same -1 null marker as the short form, with no folding needed.
     */
    protected void writeCellAsInt(ZooCell cell, DataIO data) {
        if (cell == null) {
            data.writeInt(-1);
        } else {
            int i = cell.calcIndexOld();
            data.writeInt(i);
        }
    }

    protected ZooCell readCellAsShort(DataIO data) {
        int i = data.readShort();
        if (i >= 0) {
            return zoo.cells.oldIndexToCell(i);
        }
        if (i == -1) {
            return null;
        } else {
            // Reverses the folding of writeCellAsShort: -2 becomes 32768.
            return zoo.cells.oldIndexToCell(-i - 1 + 32767);
        }
    }

    protected ZooCell readCellAsInt(DataIO data) {
        int i = data.readInt();
        if (i == -1) {
            return null;
        } else {
            return zoo.cells.oldIndexToCell(i);
        }
    }

    /**
     * Each amount goes to resources under the same income type and source; gold is credited as
     * TOKEN, and fragments go through addRandomFragments.
     */
    public void consumeReward(IncomeType incomeType, Object unit, int xp, int money, int gold, int rubies, int fragments) {
        resources.add(incomeType, unit, ResourceType.XP, xp);
        resources.add(incomeType, unit, ResourceType.MONEY, money);
        resources.add(incomeType, unit, ResourceType.TOKEN, gold);
        resources.add(incomeType, unit, ResourceType.RUBIES, rubies);
        zoo.fragments.addRandomFragments(fragments, incomeType, unit);
    }

    public void consumeReward(IncomeType incomeType, Object unit, SecuredInt xp, SecuredInt money, SecuredInt gold, SecuredInt rubies, SecuredInt fragments) {
        consumeReward(incomeType, unit, SecuredInt.get(xp), SecuredInt.get(money), SecuredInt.get(gold), SecuredInt.get(rubies), SecuredInt.get(fragments));
    }

    public void viewportCenterUnit(ZooUnitComponent unit) {
        fireEvent(ZooEventType.viewportCenterUnit, unit);
    }

    public void viewportCenterCell(ZooCell cell) {
        fireEvent(ZooEventType.viewportCenterCell, cell);
    }

    public <T> T getBean(Class<T> cls) {
        return context.getBean(cls);
    }

    public void runNextTime(Runnable task) {
        model.runNextTime(task);
    }

    /**
     * Overwrites the batch defaults with input handling STOP, skipped animation and the goto
     * scroll velocity and maximum duration from zooViewInfo, then queues the batch.
     */
    public void executeScriptBatch(ScriptBatch batch) {
        batch.defaultInputHandling = ScriptBatch.InputHandling.STOP;
        batch.defaultSkipAnimation = true;
        batch.defaultViewportScrollVelocity = zooViewInfo.viewportCenterVelocityGoTo;
        batch.defaultViewportScrollMaxDuration = zooViewInfo.viewportCenterMaxDurationGoTo;
        zoo.scriptParser.appendScriptBatch(batch);
    }

    /**
     * Every reward is allocated, since the call runs as an argument before nvl; the accumulated
     * result keeps the first non-null slot.
     */
    public WarehouseSlot allocateSpecies(Registry<? extends AbstractReward> rewards) {
        WarehouseSlot result = null;
        for (AbstractReward reward : rewards) {
            result = LangHelper.nvl(result, allocateSpecies(reward));
        }
        return result;
    }

    public WarehouseSlot allocateSpecies(AbstractReward reward) {
        // Rewards without species yield null and allocate nothing.
        if (reward == null || reward.speciesInfo == null) {
            return null;
        }
        return allocateSpecies(reward.speciesInfo, reward.amount);
    }

    /**
     * @return the warehouse slot of species stored while no habitat holds that species, or null
     */
    public WarehouseSlot allocateSpecies(SpeciesInfo speciesInfo, int amount) {
        WarehouseSlot result = null;
        // Works one unit at a time, so an amount of 3 may fill a free habitat and then fall back
        // to the warehouse; zero or negative amounts return null.
        for (int i = 0; i < amount; i++) {
            Habitat habitat = zoo.habitats.findFreeHabitat(speciesInfo);
            if (habitat != null) {
                zoo.habitats.createSpecies(speciesInfo, habitat, SpeciesOrigin.REWARD);
                ScriptBatch steps = getGotoStepsUnit(habitat);
                executeScriptBatch(steps);
            } else {
                // The warehouse store is made quiet only when the zoo already has at least one
                // habitat, and quiet is reset right after.
                if (getComponents(Habitat.class).size > 0) {
                    zoo.warehouse.quiet = true;
                }
                WarehouseSlot tmpResult = zoo.warehouse.storeSpecies(speciesInfo, true);
                zoo.warehouse.quiet = false;
                // A slot is reported only while no habitat holds the species; across several
                // stored units the last such slot wins.
                if (zoo.habitats.findHabitat(speciesInfo) == null) {
                    result = tmpResult;
                }
            }
        }
        return result;
    }

    public void allocateBuildingSkin(AbstractReward reward) {
        if (reward == null || reward.buildingSkin == null) {
            return;
        }
        allocateBuildingSkin(reward.buildingSkin);
    }

    /**
     * Buys the skin, then centers the viewport on a matching building if one exists.
     */
    public void allocateBuildingSkin(BuildingSkinInfo info) {
        model.buildingSkins.buyBuildingSkin(info);
        Building building = model.buildingSkins.findAnyMatchingBuilding(info);
        if (building != null) {
            executeScriptBatch(getGotoStepsUnit(building));
        }
    }

    public SpeciesAllocation allocateSpeciesSlot(WarehouseSlot slot, boolean autoSettle) {
        if (slot == null || slot.species == null) {
            return null;
        }
        SpeciesInfo speciesInfo = slot.species.info;
        // Sea species are not placed by this path and yield null.
        if (speciesInfo.sea) {
            return null;
        }
        Array<Habitat> habitats = getComponents(Habitat.class);
        if (habitats.size > 0) {
            // Always picks the first habitat in the component array, centers on it, marks the slot
            // allocated and preselects that habitat in the zoo's species allocation.
            Habitat habitat = habitats.get(0);
            executeScriptBatch(getGotoStepsUnit(habitat));
            slot.allocate();
            SpeciesAllocation allocation = zoo.habitats.getSpeciesAllocation();
            allocation.warehouseRewardAutoSettle = autoSettle;
            allocation.selectHabitat(habitat);
            return allocation;
        }
        return null;
    }

    public Player getPlayer() {
        return zoo.player;
    }

    /**
     * Requires platformApi; fires the networkDisconnected error only when disconnected and
     * showError is set.
     */
    public boolean checkNetwork(boolean showError) {
        boolean r = platformApi.isNetworkConnected();
        if (!r && showError) {
            fireErrorEvent("networkDisconnected");
        }
        return r;
    }

    public boolean checkNetwork() {
        return checkNetwork(true);
    }

    protected String getPos(UnitData unit) {
        Obj obj = unit.getUnit().get(Obj.class);
        return String.format("%.1f : %.1f", obj.bounds.x, obj.bounds.y);
    }

    protected String getPos(ZooCell cell) {
        return cell == null ? null : String.format("%d : %d", cell.getX(), cell.getY());
    }

    /**
     * Required level 6 at level 5 is locked; an equal level is unlocked.
     */
    public boolean isLockedLevel(int requiredLevel) {
        return zoo.metrics.getLevelValue() < requiredLevel;
    }

    public boolean isLockedStatus(int requiredStatus) {
        return zoo.status.getStatusValue() < requiredStatus;
    }

    /**
     * Locked when either the level or the status is below its requirement.
     */
    public boolean isLockedLevel(int requiredLevel, int requiredStatus) {
        return isLockedLevel(requiredLevel) || isLockedStatus(requiredStatus);
    }

    protected void showCommonMessageToast(String msgId) {
        String msg = zooApi.getCommonMessage(msgId);
        fireEvent(ZooEventType.toastShow, msg);
    }

    public String getFieldName() {
        if (zoo == null) {
            return null;
        }
        // Scans the zoo's fields by reflection for one holding this exact adapter and returns its
        // name, or null if none does.
        for (Field f : ReflectHelper.getFields(zoo.getClass())) {
            Object value = ReflectHelper.getFieldValue(f, zoo);
            if (value == this) {
                return f.getName();
            }
        }
        return null;
    }

    public boolean isVisitSaveDisabled() {
        return config.visitSaveDisabled;
    }

    public boolean isVisitUseLocal() {
        return config.visitUseLocal;
    }

    public boolean isVisitDisabled() {
        return config.visitDisabled;
    }

    public boolean isIslandDisabled() {
        return config.islandDisabled;
    }

    public boolean isIslandOnly() {
        return config.islandOnly;
    }

    public boolean doNotStartInTemporalZoo() {
        return config.doNotStartInTemporalZoo;
    }

    public void writeResource(DataIO data, ResourceAmount value) {
        // A presence flag precedes the enum and amount; readResource reads in the same order.
        if (data.writeBooleanIsNotNull(value)) {
            data.writeEnum(value.resource);
            data.writeSecuredInt(value.amount);
        }
    }

    public ResourceAmount readResource(DataIO data) {
        ResourceAmount result = null;
        if (data.readBoolean()) {
            result = new ResourceAmount();
            result.resource = data.readEnum(ResourceType.class);
            result.amount = data.readSecuredInt();
        }
        return result;
    }

    public void writeResourceArray(DataIO data, Array<ResourceAmount> array) {
        // A null array writes a false flag; otherwise the size, then each element with its own
        // flag, so null elements survive the round trip.
        if (data.writeBooleanIsNotNull(array)) {
            data.writeSize(array);
            for (ResourceAmount a : array) {
                writeResource(data, a);
            }
        }
    }

    public Array<ResourceAmount> readResourceArray(DataIO data) {
        Array<ResourceAmount> result = null;
        if (data.readBoolean()) {
            int size = data.readSize();
            result = new Array<ResourceAmount>(size);
            for (int i = 0; i < size; i++) {
                result.add(readResource(data));
            }
        }
        return result;
    }

    public GenericPayloadEventManager<ZooEventType> getEvents() {
        return zoo.eventManager;
    }

    public void saveInWorkingThread() {
        // Saves at once on the working thread, otherwise defers the save to the next run there.
        if (zoo.isWorkingThreadCurrent()) {
            save();
        } else {
            runNextTime(new Runnable() {

                @Override
                public void run() {
                    save();
                }
            });
        }
    }

    public long getTime(int[] value) {
        return zoo.zooApi.getTime(value);
    }


}
