/*
 * Tracks the zoo's progress toward its next status through one monitor per MonitorTypeInfo, each
 * keyed by MonitorType and holding a visitor, a quest, a mood and a counted value. Zoo events and
 * HTTP commands call updateValues, which recomputes each monitor's lock and mood and then fills
 * barRight, barLeft and bar in that order, each reading the result of the one before. Quests reach
 * monitors through findMonitor. Visitors come from the quest or from a random pick in
 * findVisitorFor. save and load write and read the monitor state in several per-monitor blocks,
 * each tagged with the monitor type.
 */
package com.cm.gfarm.api.zoo.model.status.monitor;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooVar;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.quests.QuestType;
import com.cm.gfarm.api.zoo.model.quests.info.QuestInfo;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;
import com.cm.gfarm.api.zoo.model.status.StatusInfo;
import com.cm.gfarm.api.zoo.model.status.ZooStatusInfo;
import com.cm.gfarm.api.zoo.model.status.quest.StatusQuestComplexity;
import com.cm.gfarm.api.zoo.model.status.quest.StatusQuestInfo;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.local.LocalApi;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.easyui.EasyUI;
import lorvario.util.html.easyui.EasyUIDataGrid;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.SingleSelection;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MFloatHolder;
import lorvario.util.lang.value.ProgressFloat;
import lorvario.util.lang.value.Range;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class StatusMonitors extends ZooAdapter {

    /**
     * Id of the mood that updateMood gives every unlocked monitor that has a visitor.
     */
    public static final String POSITIVE_MOOD_ID = "green";

    @Autowired
    public LocalApi localApi;

    @Info
    public ZooStatusInfo info;

    @Info
    public InfoSet<MonitorTypeInfo> monitorTypes;

    @Info
    public InfoSet<MonitorMoodInfo> monitorMoods;

    @Autowired
    @Bind(".monitors")
    public SingleSelection<StatusMonitor> monitorSelection;

    /**
     * Filled once in init. Lookups by MonitorType through findByKey and getByKey rely on there
     * being one entry per type.
     */
    public final RegistryMap<StatusMonitor, MonitorType> monitors = LangHelper.registryMap();

    /**
     * Weighted progress inside the next status's share of the bar. Its value goes negative while
     * the counted objects fall short of the sizes of the statuses already reached.
     */
    public ProgressFloat.Default barRight = new ProgressFloat.Default();
    /**
     * Covers the statuses already reached. Its value drops below max only while barRight is
     * negative.
     */
    public ProgressFloat.Default barLeft = new ProgressFloat.Default();
    /**
     * Normalized fill of the whole status bar, kept in the range 0 to 1.
     */
    public final MFloatHolder bar = new MFloatHolder(0, new Range<Float>(0f, 1f, 0f));
    
    /**
     * True while at least one monitor holds a quest that has not been viewed yet.
     */
    public final MBooleanHolder attention = LangHelper.booleanHolder();
    /**
     * Holds the same number that updateBarRight writes into barRight.value.
     */
    public final MFloatHolder statusFulfillValue = new MFloatHolder();

    /**
     * Hashes of monitor type plus mood id for mood improvements already recorded, so each
     * improvement is stored once until updateMonitors clears the list.
     */
    public final IntArray displayedMessages = new IntArray();

    /**
     * Scratch list that findVisitorFor fills and clears on every call. It carries no state between
     * calls.
     */
    Array<VisitorInfo> unlockedVisitors = LangHelper.array();

    // ------------------------------------------------------------------------
    // lifecycle methods
    // ------------------------------------------------------------------------

    @Override
    public void init() {
        super.init();
        
        // Builds one monitor per configured type. MonitorType.valueOf throws
        // IllegalArgumentException if an info id matches no enum constant.
        for (MonitorTypeInfo info : monitorTypes) {
            StatusMonitor monitor = new StatusMonitor();
            monitor.monitors = this;
            monitor.info = info;
            monitor.type = MonitorType.valueOf(info.id);
            monitors.add(monitor);
        }

    }

    @Override
    public void start() {
        super.start();

        // Everything up to removeLock runs while this adapter holds a lock on the zoo event
        // manager.
        zoo.eventManager.addLock(this);
        {
            // Runs first so that the locked flags of the babies and decorations monitors are
            // current before the checks below read them.
            updateValues(false);
            if (!zoo.status.isLocked()) {
                // refresh monitors if any unlocked monitor has no visitor yet
                boolean changed = false;
                for (StatusMonitor monitor : monitors) {
                    changed |= !monitor.locked.getBoolean() && monitor.visitor.isNull();
                }
                
                // When any unlocked monitor lacks a visitor, every monitor gets a fresh visitor
                // and the displayed messages are cleared.
                if (changed) {
                    updateMonitors();
                }
                // Reattaches quests that already exist in the zoo to the monitors their quest
                // infos name.
                for (Quest quest : zoo.quests.zooQuests) {
                    StatusMonitor monitor = findMonitor(quest);
                    if (monitor != null) {
                        monitor.assignQuest(quest);
                    }
                }
                
                // generate is true here, so a monitor keeps its current visitor unless its quest
                // supplies another. force is true, so locked monitors are left untouched.
                for (StatusMonitor monitor: monitors) {
                    assignVisitor(monitor, true, true);
                }
            } else {
                // While the zoo status itself is locked, every monitor is shown as locked,
                // whatever its own unlock condition.
                for (StatusMonitor monitor: monitors) {
                    monitor.locked.setTrue();
                }
            }
            
        }
        zoo.eventManager.removeLock(this);
    }

    @Override
    public void clear() {
        super.clear();
        
        for (StatusMonitor monitor : monitors) {
            monitor.reset();
        }        
        
        // Only barRight is zeroed here. updateValues rebuilds barLeft and bar from it.
        barRight.value = barRight.max = 0;
        displayedMessages.clear();
        attention.setFalse();
    }

    @Override
    public void save(DataIO io) {

        // Layout: monitor count, then five blocks that each hold one entry per monitor: (type,
        // visitor), the displayedMessages array, (type, last generated quest), (type, previous
        // visitor), (type, visitor), and (type, count, complexities). load reads them back in the
        // same order.
        io.writeSize(monitors);
        for (StatusMonitor monitor : monitors) {
            io.writeEnum(monitor.type);
            io.writeIdHash(monitor.visitor.get());
        }

        io.writeArray(displayedMessages);

        for (StatusMonitor monitor : monitors) {
            io.writeEnum(monitor.type);
            io.writeIdHash(monitor.lastGeneratedQuest);
        }

        for (StatusMonitor monitor : monitors) {
            io.writeEnum(monitor.type);
            io.writeIdHash(monitor.prevVisitor);
        }

        for (StatusMonitor monitor : monitors) {
            io.writeEnum(monitor.type);
            io.writeIdHash(monitor.visitor.get());
        }

        
        for (StatusMonitor monitor : monitors) {
            io.writeEnum(monitor.type);
            io.writeInt(monitor.fulfilledStatusQuests.size);
            for (int i = 0; i < monitor.fulfilledStatusQuests.size; ++i) {
                io.writeEnum(monitor.fulfilledStatusQuests.get(i));
            }
        }

    }

    @Override
    public void load(DataIO io) {
    	// Data written with format version below 5 starts with a boolean and an int that are read
    	// and discarded to keep the stream aligned.
    	if (version < 5) {
    		// obsolete data, skipped
    		io.readBoolean();
    		io.readInt();		
    	}
    	
    	// The count read here is reused for every later per-monitor block, because save writes
    	// each block once for every monitor.
    	int monitorCount = io.readSize();
        for (int i = 0; i < monitorCount; ++i) {            
            MonitorType type = io.readEnum(MonitorType.class);
            VisitorInfo visitorInfo = io.readIdHash(zoo.visitors.visitorApi.visitors);
            // Records older than version 6 carry one more boolean and one more int after the
            // visitor, but only from version 3 on. They are read and dropped.
            if (version < 6) {
	            if (version > 2) {
	            	io.readBoolean(); 
	            }
	
	            if (version > 2) {
	            	io.readInt();
	            }
            }
            // An unknown type leaves the monitor null. The record has already been consumed, so
            // the stream stays aligned.
            StatusMonitor monitor = monitors.findByKey(type);
            if (monitor != null) {
            	if (visitorInfo != null) {
                    monitor.visitor.set(visitorInfo);            		
            	}
            }
        }
        
        // Versions 1 through 4 have one more discarded boolean at this point.
        if (version > 0) {
        	if (version < 5) {
        		io.readBoolean();
        	}
        }

        if (version > 1) {
            io.readArray(displayedMessages);
        }

        if (version > 2) {
			if (version < 6) {
				io.readBoolean();
			}
        }
        
        // The later blocks use readMon, which reads a type tag and looks up its monitor. The
        // values are always read, even for unknown types, so the stream position stays correct.
        if (version > 3) {
            for (int i = 0; i < monitorCount; ++i) {
                StatusMonitor monitor = readMon(io);
                // The Safe variant of the lookup is used for quest and previous-visitor ids. This
                // block restores the last generated quest per monitor from version 4 on.
                StatusQuestInfo lastGeneratedQuest = io.readIdHashSafe(zoo.statusQuests.questInfoSet);

                if (monitor != null) {
                    monitor.lastGeneratedQuest = lastGeneratedQuest;
                }
            }
        }

        if (version > 6) {
            for (int i = 0; i < monitorCount; ++i) {
                StatusMonitor monitor = readMon(io);
                VisitorInfo previousVisitor = io.readIdHashSafe(zoo.visitors.visitorApi.visitors);

                if (monitor != null) {
                    monitor.prevVisitor = previousVisitor;
                }
            }
        }

        // From version 8 on, the visitor is read again and set even when the lookup yields null.
        // This overwrites what the first block restored.
        if (version > 7) {
            for (int i = 0; i < monitorCount; ++i) {
                StatusMonitor monitor = readMon(io);
                VisitorInfo visitor = io.readIdHash(zoo.visitors.visitorApi.visitors);
                if (monitor != null) {
                    monitor.visitor.set(visitor);
                }
            }
        }
        
        if (version > 8) {
            for (int i = 0; i < monitorCount; ++i) {
                StatusMonitor monitor = readMon(io);
                // Complexities read here are appended to the list, so the list should be empty
                // before load runs, as clear leaves it through reset.
                int fulfillCount = io.readInt();
                for (int fi = 0; fi < fulfillCount; ++fi) {
                    StatusQuestComplexity fulfillType = io.readEnum(StatusQuestComplexity.class);
                    if (monitor != null) {
                        monitor.fulfilledStatusQuests.add(fulfillType);
                    }
                }
            }
        }
        
    }

    /**
     * Reads one type tag and returns the matching monitor, or null if no monitor has that type.
     */
    StatusMonitor readMon(DataIO io) {
        MonitorType type = io.readEnum(MonitorType.class);
        return monitors.findByKey(type);
    }

    // ------------------------------------------------------------------------
    // other methods
    // ------------------------------------------------------------------------

    @Override
    public void processRequest(HttpRequest req) {

        // Debug endpoint: the cmd parameter picks a recompute of values or a full monitor refresh.
        // Any other value is ignored.
        String cmd = req.getParameter("cmd");

        if ("updateValues".equals(cmd)) {
            updateValues(false);
        } else if ("updateMonitors".equals(cmd)) {
            updateMonitors();
        }
    }

    @Override
    public void processResponse(HttpResponse resp, HtmlWriter html) {
        // Renders a debug page with the two command buttons, the bar and attention values, two
        // lines explaining the S and T quantities, and a grid with one row per monitor.
        html.commandsForm("refresh", "updateValues", "updateMonitors");
        html.propertyTable("attention", attention, "barLeft", barLeft, "barRight", barRight, "bar", bar);

        EasyUI easyUI = new EasyUI(html);

        html.text("текущее состояние зоопарка (S): S = (объектов в наличии) - (условие текущего статуса)").br();
        html.text("требуемое количество объектов (Т): T = (условие следующего статуса) - (условие текущего статуса)").br();

        EasyUIDataGrid grid = easyUI.dataGrid().title("monitors").fitColumns().rownumbers();
        grid.addColumn("type");
        grid.addColumn("locked");
        grid.addColumn("mood.id");
        grid.addColumn("visitor.id");
        grid.addColumn("prevVisitor.id");
        grid.addColumn("messageKey");
        grid.addColumn("message");

        grid.addColumn("visitorMessageBubble.text");
        grid.addColumn("visitorMessageBubble.visible");

        grid.addColumn("quest.id");
        grid.addColumn("valS");
        grid.addColumn("currentAmount");
        grid.addColumn("fulfilledStatusQuests");
        // A per-row action form that carries the monitor's type as monType.
        grid.addColumn("action").field("x").nodata().formatterActionForm("monType", "type", "attentionOn");

        grid.render(html);

        grid.renderDataScript(html, monitors);

    }

    @Override
    protected void onZooEvent(PayloadEvent e, ZooEventType type) {
        switch (type) {

        // A new quest goes to the monitor its quest info names through StatusMonitor.assignQuest.
        // Quests with no monitor type are ignored.
        case questCreated: {
            Quest quest = (Quest) e.getPayload();
            StatusMonitor monitor = findMonitor(quest);
            if (monitor != null) {
                monitor.assignQuest(quest);
            }
            break;
        }

        case statsSpeciesModified: {
            SpeciesStats2 stats = (SpeciesStats2) e.getPayload();
            // Species stats changes only trigger a recompute when isPropertyModified(1) reports
            // true. Otherwise the event stops here.
            if (!stats.isPropertyModified(1)) {
                break;
            }
            // fallthrough for species stats
        }

        case babySpeciesStateChange:
        case babySpeciesUnsettle:
        case speciesAllocationCommitAfter:
        case speciesSell:
        case buildingSell:
        case warehouseStore:
        case buildingRemove:
        case buildingOpen:
        case babySpeciesCreate:
        case babySpeciesRemove:
        case buildingAllocationCommit: {
            // Changes to species, babies or buildings change the counted values, so moods are
            // recomputed with animation enabled, which lets improvements be recorded in
            // displayedMessages.
            updateValues(true);
            break;
        }

        case statusQuestGenerated: {
            updateValues(false);
            break;
        }

        case questFulfilled: {
            Quest quest = (Quest) e.getPayload();
            StatusMonitor monitor = findMonitor(quest);
            // Clears the selection only if the fulfilled quest is still the one shown on the
            // selected monitor.
            if (monitor != null && monitor.quest.is(quest)) {
                if (monitorSelection.selected.is(monitor)) {
                    monitorSelection.selectNone();
                }
            }
            break;
        }

        case questRemove: {
            Quest quest = (Quest) e.getPayload();
            StatusMonitor monitor = findMonitor(quest);
            if (monitor != null) {
                // The quest slot is cleared only when it still holds the removed quest, so a newer
                // quest assigned in the meantime is kept.
                if (monitor.quest.is(quest)) {
                    monitor.quest.setNull();
                }
            }
            break;
        }

        case questViewedUpdated: {
            updateAttention();
            break;
        }

        default:
            break;
        }

    }


    public void updateMonitors() {
        // No visitor reshuffle happens while the status level lock is held.
        if (zoo.status.levelLock.isLocked()) {
            return;
        }

        // Clearing the list lets mood-improvement messages be recorded again after the refresh.
        displayedMessages.clear();

        for (StatusMonitor m : monitors) {
            // generate is false, so every unlocked monitor without a quest-supplied visitor draws
            // a new random visitor rather than keeping its current one.
            assignVisitor(m, false, true);
            Quest quest = m.quest.get();
            if (quest == null) {
                // A monitor without a quest loses its mood. updateValues below then sets it again
                // for monitors that have a visitor.
                m.mood.setNull();
            }
        }

        updateValues(false);
        save();
    }

    void updateValues(boolean animate) {
        // Nothing is recomputed while the zoo status is locked. Bars and moods keep their last
        // values.
        if (zoo.status.isLocked()) {
            return;
        }

        for (StatusMonitor monitor : monitors) {

            boolean locked = false;

            // Only babies and decorations have an unlock condition. Species, kiosks and any other
            // type are always unlocked here.
            switch (monitor.type) {
            case babies: {
                locked = zoo.habitats.levelRequiredToGrowBaby.isLocked();
                break;
            }
            case decorations: {
                locked = zoo.beauty.statusLock.isLocked();
                break;
            }
            case species:
            case kiosks:
            default:
                break;
            }

            // When setBoolean returns true, the visitor is reassigned. A monitor that has just
            // become locked is skipped because force is true.
            if (monitor.locked.setBoolean(locked)) {
                assignVisitor(monitor, true, true);
            }

            updateMood(monitor, animate);
        }

        // The order matters: updateBarLeft reads barRight.value, and updateBar reads both bars.
        updateBarRight();
        updateBarLeft();
        updateBar();
        // Once the bar is full, the status becomes claimable. Checking claimableLetter first
        // avoids calling setClaimable again once it is already set.
        if (bar.getFloat() >= bar.getProgressMax() && !zoo.status.claimableLetter) {
            zoo.status.setClaimable();
        }
    }

    boolean updateMood(StatusMonitor monitor, boolean animate) {
        boolean locked = monitor.locked.getBoolean();
        boolean modified = false;
        if (locked) {
            // A locked monitor shows no mood and no message, and reports no change.
            monitor.mood.setNull();
            monitor.messageKey = null;
            return false;
        }

        MonitorType type = monitor.type;
        // Refreshes valS before the mood logic, even for monitors without a visitor.
        updateMonitorValues(monitor);

        VisitorInfo visitor = monitor.visitor.get();
        if (visitor != null) {

            // The mood is always the positive one. The counted value does not select it here.
            MonitorMoodInfo maxMood = monitorMoods.getById(POSITIVE_MOOD_ID);
        
            MonitorMoodInfo prevMood  = monitor.mood.get();
            if (prevMood != maxMood) {
                modified |= true;
            }
           

            // The message key joins the visitor's humanType, the monitor type name and the mood
            // id, for example StatusQuestMessage.<humanType>.kiosks.green.
            monitor.messageKey = StringHelper.clearSB().append("StatusQuestMessage.").append(visitor.humanType).append('.').append(type.name()).append('.')
                    .append(maxMood.id).toString();

            monitor.visitorMessageBubble.text.set(monitor.messageKey);

            if (modified) {
                monitor.mood.set(maxMood);
                // An improvement is recorded only when animating, when there was a previous mood,
                // and when the new mood is better. The type-plus-mood hash keeps it from being
                // stored twice.
                if (animate && prevMood != null && maxMood.isBetterThan(prevMood)) {
                    int hash = StringHelper.hash(monitor.type.name(), maxMood.id);
                    if (!displayedMessages.contains(hash)) {
                        displayedMessages.add(hash);
                        save();
                    }
                }
                fireEvent(ZooEventType.statusMonitorMoodChange, monitor);
            }

        }

        // Returns false when the monitor has no visitor. In that case the mood is left as it was.
        return modified;
    }


    MonitorMoodInfo detectMood(float fullfillAmount) {
        // Starts at the first mood and picks the mood with the highest minFulfill that does not
        // exceed the amount. For example, with minFulfill values 0, 0.5 and 1.0 and an amount of
        // 0.7, the 0.5 mood wins.
        MonitorMoodInfo mood = monitorMoods.getByIndex(0);

        for (MonitorMoodInfo m : monitorMoods) {
            if (m.minFulfill <= fullfillAmount && m.minFulfill > mood.minFulfill
            ) {
                mood = m;
            }
        }

        // replaceMood follows the replaceRef chain as long as the current status number appears in
        // a mood's replaceOnStatus. The check after it looks at the result once more.
        mood = replaceMood(mood);

        if (mood.replaceOnStatus != null) {
            final int statusNumber = getStatusValue();
            if (LangHelper.contains(mood.replaceOnStatus, statusNumber)) {
                MonitorMoodInfo moodNext = monitorMoods.getById(mood.replaceRef);
                mood = moodNext;
            }
        }

        return mood;
    }

    MonitorMoodInfo replaceMood(MonitorMoodInfo mood) {
        if (mood.replaceOnStatus != null) {
            final int statusNumber = getStatusValue();
            if (LangHelper.contains(mood.replaceOnStatus, statusNumber)) {
                mood = monitorMoods.getById(mood.replaceRef);
                // The recursion ends at a mood with no replaceOnStatus, or one whose list does not
                // contain the current status. A chain that leads back to an earlier mood would not
                // end.
                mood = replaceMood(mood);
            }
        }
        return mood;

    }

    int getValS(MonitorType type) {
        return getValCurrent(type);
    }

    public int getValCurrent(MonitorType type) {
        int value = 0;

        switch (type) {
        case species: {
            value = (int) ZooVar.speciesDistinct.eval(zoo);
            break;
        }
        case kiosks: {
            // Malls count mallWeightMultiplier times each, and the float sum is truncated. For
            // example, 3 attractions plus 2 malls at 1.25 gives 5.5, which becomes 5.
            value = (int) ((int) ZooVar.attractions.eval(zoo) + (int) ZooVar.malls.eval(zoo) * info.mallWeightMultiplier);
            break;
        }
        case babies: {
            value = (int) ZooVar.babies.eval(zoo);
            break;
        }
        case decorations: {
            // Sums beauty points over the Building components returned by getComponents, skipping
            // removed buildings and those outside the zoo.
            Array<Building> buildings = getComponents(Building.class);
            for (int i = buildings.size - 1; i >= 0; i--) {
                Building building = buildings.get(i);
                if (!building.isRemoved() && building.isInsideZoo()) {
                    value += building.getBeautyPoints();
                }
            }
            break;
        }
        default:
            break;
        }

        return value;
    }

    public void updateBarRight() {
        final StatusInfo nextStatus = zoo.status.getStatusNext();
        
        // At the final status there is no next status, and the bar values are left untouched.
        if (nextStatus == null) return;
        barRight.max = nextStatus.barSize;
        float currentNextStatSize = 0;
        // Starts from minus the total bar size of the statuses before the next one. For example,
        // with sizes 10, 20 and 30 and the third as next, the start is -30 and max is 30.
        for (StatusInfo stat : zoo.status.statuses) {
            if (stat == nextStatus) break;
            currentNextStatSize -= stat.barSize;
        }

        for (StatusMonitor monitor : monitors) {
            float weight = getWeight(monitor);
            float valS = getValS(monitor.type);

            // Adds each monitor's value times its configured weight. Continuing the example,
            // weighted values of 12 and 25 give 7, which is stored in both barRight and
            // statusFulfillValue.
            currentNextStatSize += valS * weight;
        }

        barRight.value = currentNextStatSize;
        statusFulfillValue.setFloat(currentNextStatSize);
    }

    public void updateBarLeft() {
        final StatusInfo nextStatus = zoo.status.getStatusNext();
        if (nextStatus == null) return;
        float currentStatSize = 0;
        for (StatusInfo stat : zoo.status.statuses) {
            if (stat == nextStatus) break;
            currentStatSize += stat.barSize;
        }
        barLeft.max = currentStatSize;
        // With a non-negative barRight, the left bar is full. With barRight at -5 and a size sum
        // of 30, its value is 25.
        if (barRight.value >= 0) barLeft.value = currentStatSize;
        else barLeft.value = currentStatSize + barRight.value;
    }

    public void updateBar() {
        bar.range.max = 1f;

        // The final status always shows a full bar.
        if (zoo.status.isLastStatus()) {
        	bar.setFloat(1f);

		} else if (barRight.value > 0) {
			// The left part takes the fixed fraction barLeftSize and the rest scales with
			// barRight's progress. For example, with a barLeftSize of 0.3 and a normalized
			// progress of 0.5, the result is 0.3 + 0.5 × 0.7 = 0.65.
			bar.setFloat(info.barLeftSize + barRight.getProgressNormal() * (1 - info.barLeftSize));
		} else {
			// A zero or negative barRight only fills part of the left section. With a barLeftSize
			// of 0.3 and a barLeft progress of 0.8, the result is 0.24.
			bar.setFloat(info.barLeftSize * barLeft.getProgressNormal());
		}
        
    }
    
    float getWeight(StatusMonitor monitor) {
        return monitor.info.weight;
    }

    //
    // methods
    // 

    public void updateMonitorsValues() {
        for (StatusMonitor monitor: monitors) {
            updateMonitorValues(monitor);
        }
    }
    
    public void updateMonitorValues(StatusMonitor monitor) {
        // valS is the raw unweighted count for the monitor's type. Weights are only applied in
        // updateBarRight.
        monitor.valS = getValS(monitor.type);
    }

    public StatusMonitor findByType(MonitorType type) {
        // A linear scan by type. It gives the same result as monitors.findByKey when each type
        // appears once.
        for (int i = 0; i < monitors.size(); ++i) {
            StatusMonitor monitor = monitors.get(i);
            if (monitor.type == type) {
                return monitor;
            }
        }
        return null;
    }

    /**
     * Find monitor associated with given quest
     */
    public StatusMonitor findMonitor(Quest quest) {
        StatusMonitor monitor = null;

        // Status quest infos are searched first. The first info whose id matches and that names a
        // monitor type decides the result.
        InfoSet<StatusQuestInfo> infos = zoo.statusQuests.questInfoSet;
        for (int i = 0; i < infos.size(); ++i) {
            StatusQuestInfo info = infos.getByIndex(i);
            if (info.id.equals(quest.getId()) && info.monitorType != null) {
                monitor = monitors.getByKey(info.monitorType);
                break;
            }
        }

        // Falls back to the general quest infos. If neither set matches, the result is null, and
        // callers skip the quest.
        if (monitor == null) {
            InfoSet<QuestInfo> infos2 = zoo.quests.questInfoSet;
            for (int i = 0; i < infos2.size(); ++i) {
                QuestInfo info = infos2.getByIndex(i);
                if (info.id.equals(quest.getId()) && info.monitorType != null) {
                    monitor = monitors.getByKey(info.monitorType);
                    break;
                }
            }
        }

        return monitor;
    }

    public void select(StatusMonitor monitor) {
        // Locked monitors ignore selection.
        if (monitor.locked.getBoolean()) {
            return;
        }

        Quest quest = monitor.quest.get();
        // Selecting the already selected monitor, or one with no quest, clears the selection, so
        // repeated clicks toggle it.
        boolean forceDeselect = quest == null || monitorSelection.selected.is(monitor);
        if (forceDeselect) {
            monitorSelection.selectNone();
        } else {
            monitor.visitorMessageBubble.text.set(monitor.messageKey);
            monitor.visitorMessageBubble.visible.setBoolean(quest != null);
            monitorSelection.select(monitor);

            // Marking the quest viewed lets attention drop once every monitor's quest has been
            // seen.
            quest.setViewed();
        }
    }

    /**
     * Find visitor which can be assigned to given monitor.
     */
    public VisitorInfo findVisitorFor(StatusMonitor monitor) {
        for (VisitorInfo info : zoo.visitors.visitorApi.visitors) {
            // Candidates are visitors with a humanType that are active or unlocked in the zoo.
            if (info.humanType != null) {
                boolean allow = info.active;
                if (!allow) {
                    allow |= zoo.visitors.isUnlockedVisitor(info.id);
                }
                if (allow) {
                    unlockedVisitors.add(info);
                }
            }
        }

        // Shuffling before the removals means the final random pick draws from a mixed order.
        randomizer.shuffle(unlockedVisitors);

        for (StatusMonitor m : monitors) {
            // While the status is unlocked, locked monitors are skipped, so their visitors stay
            // available to others.
            if (!zoo.status.isLocked() && m.locked.isTrue()) {
                continue;
            }
            if (m == monitor) {
                continue;
            }
            VisitorInfo visitor = m.visitor.get();
            if (visitor != null) {
                // Visitors shown on the other monitors, this monitor's current visitor and its
                // previous visitor are passed to LangHelper.removeButLast with the count 1 before
                // the pick.
                LangHelper.removeButLast(unlockedVisitors, visitor, 1);
            }
        }

        VisitorInfo visitor = monitor.visitor.get();
        if (visitor != null) {
            LangHelper.removeButLast(unlockedVisitors, visitor, 1);
        }
        if (monitor.prevVisitor != null) {
            LangHelper.removeButLast(unlockedVisitors, monitor.prevVisitor, 1);
        }

        VisitorInfo ret = randomizer.randomElement(unlockedVisitors);
        // The scratch list is emptied so the next call starts from no candidates.
        unlockedVisitors.clear();
        return ret;
    }

    /**
     * assigning quest to a monitor
     */
    public void assignQuest(Quest quest, StatusMonitor monitor) {
        Quest prevQuest = monitor.quest.get();
        if (prevQuest == quest) {
            return;
        }

        // An unfinished STATUS quest is removed when a PRESET or MAIN quest takes over its
        // monitor. Any other replacement just drops the old quest from the monitor.
        if (prevQuest != null) {
            if (!prevQuest.isFulfilled()) {
                if (prevQuest.type == QuestType.STATUS) {
                    if (quest.type == QuestType.PRESET
                            || quest.type == QuestType.MAIN) {
                        prevQuest.remove();
                    }
                }
            }
        }

        monitor.quest.set(quest);
        // force is false, so even a locked monitor takes the new quest's visitor. generate is
        // true, so it keeps its current visitor if the quest names none.
        assignVisitor(monitor, true, false);

        updateAttention();

        if (monitorSelection.selected.is(monitor)) {
            // The bubble of a selected monitor is only shown while it has a quest.
            monitor.visitorMessageBubble.visible.setBoolean(quest != null);
        }

        save();
    }

    void assignVisitor(StatusMonitor monitor, boolean generate, boolean force) {
        // force lets a locked monitor keep its visitor. Callers that pass false assign one even
        // when the monitor is locked.
        if (force && monitor.locked.getBoolean()) {
            return;
        }
        VisitorInfo prevVisitor = monitor.visitor.get();
        VisitorInfo newVisitor = null;
        Quest quest = monitor.quest.get();
        // A quest's own visitor takes priority. Next comes the current visitor when generate is
        // set, and otherwise a random pick.
        if (quest != null) {
            newVisitor = quest.getVisitorInfo();
        }

        if (newVisitor == null) {
            if (generate && prevVisitor != null) {
                newVisitor = prevVisitor;
            } else {
                newVisitor = findVisitorFor(monitor);
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("assignVisitor, mon=%s, visitor=%s", monitor.type, newVisitor == null ? null : newVisitor.id);
        }
        monitor.visitor.set(newVisitor);

        // prevVisitor only changes on a real switch, so findVisitorFor can avoid picking the same
        // visitor twice in a row.
        if (prevVisitor != newVisitor) {
            monitor.prevVisitor = prevVisitor;
            save();
        }
    }

    public void updateAttention() {
        boolean attention = false;
        for (StatusMonitor monitor : monitors) {
            Quest quest = monitor.quest.get();
            if (quest != null) {
                // Attention is raised by any quest not yet viewed. Monitors without a quest do not
                // count.
                attention |= !quest.viewed.getBoolean();
            }
        }
        this.attention.setBoolean(attention);
    }

    public void setAllViewed() {
        for (StatusMonitor monitor : monitors) {
            Quest quest = monitor.quest.get();
            if (quest != null) {
                quest.setViewed();
            }
        }
    }


    public boolean canGenerateQuest(StatusMonitor monitor) {
        // Tries a trial generation with the id "test" and reports whether any quest came back. The
        // returned quest itself is discarded.
        Quest quest = zoo.statusQuests.generateQuest("test", monitor, true);
        return quest != null;
    }

    public void resetQuestFulfilledCounters() {
        for (StatusMonitor monitor : monitors) {
            // Clears only the per-monitor complexity lists. Moods, quests and visitors are left as
            // they are.
            monitor.fulfilledStatusQuests.clear();
        }
    }
    //
    // bean methods
    //

    @Override
    public String getHttpPath() {
        // Path under which processRequest and processResponse serve the debug page.
        return "/zoo-statusMonitors";
    }

    @Override
    public byte getVersion() {
        // The format version save writes. load handles data up to this version through its version
        // > 8 branch.
        return 9;
    }


}
