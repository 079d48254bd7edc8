/*
 * Tracks island quests, each a main quest with sub quests, from activation to completion. A main
 * quest and the sub infos pointing to it are activated together when a cluster loses its fog, or
 * by a debug command, and each quest gets rewards built from its info. The trigger adapter marks
 * quests fulfilled, and rewards are granted when the selected main quest's view is shown. When the
 * view is hidden after the main quest is claimed, it and its subs leave the registries and their
 * ids go to the completed list. Calls follow the order showView, then onShown and findClick, then
 * onHidden, since these read selectedQuest.
 */
package com.cm.gfarm.api.zoo.model.islands.quests;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooErrorType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.events.island.IslandEventInfo;
import com.cm.gfarm.api.zoo.model.islands.IslandType;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuilding;
import com.cm.gfarm.api.zoo.model.islands.clusters.Cluster;
import com.cm.gfarm.api.zoo.model.islands.island0.Island0;
import com.cm.gfarm.api.zoo.model.pointers.Pointer;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zoo.model.scripts.RunnableScript;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zoo.model.triggers.TriggerState;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerAdapter;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;

import java.util.Comparator;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.PooledRegistryMap;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;
import lorvario.util.xpr.Xpr;

public class IslandQuests extends ZooAdapter {
	

	/**
	 * Every pair compares equal, so this comparator gives no ranking among main quests.
	 */
	static final Comparator<IslandQuest> MAIN_QUEST_COMPARATOR = new Comparator<IslandQuest>() {

		@Override
		public int compare(IslandQuest o1, IslandQuest o2) {
			// all main quests are treated as equal
			return 0;
		}
	};
	
    /**
     * Every active quest, main and sub, keyed by quest id; addQuest and containsKey lookups rely
     * on that key.
     */
    @Autowired
    public PooledRegistryMap<IslandQuest, String> quests;
    
    @Info
    public InfoSet<IslandQuestInfo> islandQuests;

    @Autowired
    public Pool<IslandQuestReward> rewardPool;

    /**
     * Only main quests whose island is the current one (see addQuest); their sub quests live in
     * quests only.
     */
    public RegistryMap<IslandQuest, String> mainQuests = LangHelper.registryMap();

    /**
     * Main quest whose view is open; set by showView and nulled by onHidden once the quest is
     * finished, and dereferenced by findClick, onShown, onHidden and getSelectedSubQuests.
     */
    public IslandQuest selectedQuest;

    /**
     * Created lazily by showHomeButtonPointer and dropped by clear, so at most one pointer exists
     * between clears.
     */
    Pointer homeButtonPointer;
    
    @Deprecated
    @Info
    public IslandEventInfo islandEventInfo;

    @Deprecated
    public MBooleanHolder plantAvailable = LangHelper.booleanHolder();

    /**
     * Ids of finished quests, main and sub; persisted, and checked so a finished quest is not
     * activated again from its cluster.
     */
    public final Array<String> completedQuests = LangHelper.array();

    @Override
    public void init() {
		super.init();
		
		// Applied at init, before start or load add any main quest.
		mainQuests.setComparator(MAIN_QUEST_COMPARATOR);
	}
    
    /**
     * A sub quest defers to its main quest; a main quest is viewed only when none of its subs is
     * fulfilled and unclaimed. For example, with one sub fulfilled but unclaimed, canView becomes
     * true and viewed is set to false.
     */
    void updateViewed(IslandQuest q) {
        if (!q.isMain()) {
            updateViewed(getMainQuest(q));
        } else {
            boolean canView = false;
            for (IslandQuest subQuest : quests) {
                if (subQuest.isSubQuest(q)) {
                    canView |= (subQuest.isFulfilled() && !subQuest.claimed.getBoolean());
                }
            }
            q.viewed.setBoolean(!canView);
        }
    }

    @Override
    public void start() {
        super.start();

        // Refreshes view flags and replays condition triggers of every sub, so state that already
        // holds counts before any new event arrives.
        for (IslandQuest mainQuest : mainQuests) {
            updateViewed(mainQuest);
            for (IslandQuest sub : mainQuest.subQuests) {
                ZooTriggerType trigger = sub.info.trigger;
                if (trigger != null && trigger.condition) {
                    questCompletionAdapter.onConditionChange(trigger);
                }
            }
        }

        // Runs after the trigger replay, and before the upgrade resync loop below.
        validateCompletedQuests();

        for (IslandQuest quest : quests) {
            if (quest.isMain()) {
                continue;
            }
            // Resyncs upgrade quests with the building's real level: the count is only raised,
            // never lowered.
            if (quest.info != null && quest.info.trigger == ZooTriggerType.BUILDING_UPGRADED) {
                IslandBuilding b = quest.getMainQuest().findIslandBuilding();
                if (b != null && b.info.id.equals(quest.info.unitId) && !quest.isFulfilled()) {
                    int level = b.getUpgrade().level.getInt();
                    int c = quest.completed.getInt();
                    // For example, a building at level 3 gives goodC 2; a stored count of 1 is
                    // raised to 2, fulfilled is set if 2 reaches the required amount, and the
                    // mismatch is reported.
                    int goodC = level - 1;
                    if (c < goodC) {
                        quest.setCompleted(goodC);
                        quest.setFulfilled(quest.getCompleted() >= quest.info.amount);
                        final String msg = fmt("questId=%s, buildingId=%s, completed=%d, level=%d", quest.getId(), b.info.id, c, level);
                        reportError(ZooErrorType.islandQuestOutOfSync, msg);
                    }
                }
            }
        }
    }

    public void clear() {
        // Main quests and the selection are dropped before the quests they point into.
        mainQuests.removeAll();
        selectedQuest = null;
        // sub quests are keyed by their info, which their reset drops before their main quest's
        for (IslandQuest quest : quests) {
            quest.subQuests.clear();
        }
        quests.removeAll();
        completedQuests.clear();
        homeButtonPointer = null;
        plantAvailable.setFalse();
        // Runs last, after this adapter's own state is reset.
        super.clear();
    }

    @Override
    public byte getVersion() {
        // Version 1 adds plantAvailable to the stream; load checks this number.
        return 1;
    };
    
    /**
     * Writes completed ids, the quest count, then per quest its info hash, creation time, claimed
     * flag and its own data, and finally plantAvailable; load reads in exactly this order.
     */
    @Override
    public void save(DataIO dio) {
        dio.writeArray(completedQuests);

        dio.writeSize(quests);
        for (IslandQuest q : quests) {
            dio.writeIdHash(q.info);
            dio.writeLong(q.created);
            dio.writeHolder(q.claimed);
            q.save(dio);
        }
        
        // plantAvailable added in v1
        dio.writeHolder(plantAvailable);
    }

    @Override
    public void load(DataIO dio) {
        dio.readArray(completedQuests);

        int size = dio.readSize();
        for (int i = 0; i < size; i++) {
            IslandQuestInfo info = dio.readIdHashSafe(islandQuests);
            // Rebuilds the quest through addQuest, so rewards come from the current info rather
            // than the stream, and a sub quest needs its main quest to appear earlier in the
            // stream for the key lookup there.
            IslandQuest quest = addQuest(info);
            // Overwrites the creation time addQuest set from the clock.
            quest.created = dio.readLong();
            dio.readHolder(quest.claimed);
            quest.load(dio);
        }
        
        // plantAvailable added in v1
        if (version >= 1) {
            dio.readHolder(plantAvailable);
        }
    }

    /**
     * Any quest info that is neither completed nor active but whose cluster is already open is
     * recorded as completed, since its cluster's opening event will not come again.
     */
    void validateCompletedQuests() {
        for (IslandQuestInfo qi : islandQuests) {
            if (completedQuests.contains(qi.getId(), false)) {
                continue;
            }
            if (quests.containsKey(qi.getId())) {
                continue;
            }

            if (qi.cluster != null && zoo.clusters.isClusterOpened(qi.cluster)) {
                completedQuests.add(qi.getId());
            }
        }
    }

    /**
     * Builds a pooled quest, links it into the registries and saves. A sub quest's main quest must
     * already be in quests, which activateMainQuest and load ensure by adding the main quest
     * first.
     */
    IslandQuest addQuest(IslandQuestInfo info) {
        log.debugMethod("id", info.id);

        IslandQuest quest = quests.createElement();
        quest.created = systime();
        quest.manager = this;
        // Info is assigned before the rewards, because the Xpr overload of addReward reads
        // quest.info.
        quest.info = info;

        addReward(quest, info.rewardResourceType, info.rewardResourceAmount);
        addReward(quest, ResourceType.MAGIC_DUST, info.rewardMagicDust);
        addReward(quest, ResourceType.PEARL, info.rewardPearls);
        addReward(quest, ResourceType.RUBIES, info.rewardRubies);
        addReward(quest, ResourceType.TOKEN, info.rewardToken);

        if (info.rewardBoosterId != null) {
            IslandQuestReward reward = rewardPool.get();
            reward.booster = zoo.energy.boosterInfos.getById(info.rewardBoosterId);
            reward.amount.set(info.rewardBoosterAmount.get());
            quest.rewards.add(reward);
        }

        // Fragments become a reward only when the count is positive.
        int fr = SecuredInt.get(info.rewardFragments);
        if (fr > 0) {
            IslandQuestReward reward = rewardPool.get();
            reward.fragment = true;
            reward.amount.set(fr);
            quest.rewards.add(reward);
        }

        if (info.rewardSpecies != null) {
            IslandQuestReward reward = rewardPool.get();
            reward.species = zoo.speciesApi.getSpeciesInfo(info.rewardSpecies);
            reward.amount.set(1);
            quest.rewards.add(reward);
        }

        if (info.rewardDecorationId != null) {
            IslandQuestReward reward = rewardPool.get();
            reward.decorInfo = zoo.buildingApi.getBuildingInfo(info.rewardDecorationId);
            reward.amount.set(1);
            quest.rewards.add(reward);
        }

        if (info.rewardSkinId != null) {
            IslandQuestReward reward = rewardPool.get();
            reward.skinInfo = zoo.zooApi.skinInfoSet.getById(info.rewardSkinId);
            reward.skinnedBuildingInfo = zoo.buildingSkins.getOrCreateSkinnedBuildingInfo(reward.skinInfo);
            reward.amount.set(1);
            quest.rewards.add(reward);
        }

        // An info that yields no reward at all fails validation before the quest is registered.
        validate(quest.rewards.size() > 0, "No rewards for quest: " + info.id);

        quests.add(quest);

        if (!quest.isMain()) {
            IslandQuest mainQuest = quests.getByKey(quest.info.mainQuestId);
            mainQuest.subQuests.add(quest);
            quest.mainQuest = mainQuest;
        }

        if (quest.isMain()) {
            // Main quests of other islands stay in quests but are not listed in mainQuests.
            if (quest.isCurrentIsland()) {
                mainQuests.add(quest);
            }
        }

        save();

        return quest;
    }

    /**
     * Skips a missing type or a non-positive amount, so for example rewardPearls of 0 adds
     * nothing.
     */
    void addReward(IslandQuest quest, ResourceType rt, int amount) {
        if (rt != null && amount > 0) {
            IslandQuestReward reward = rewardPool.get();
            reward.resourceType = rt;
            reward.amount.set(amount);
            quest.rewards.add(reward);
        }
    }

    /**
     * Unwraps the secured value and applies the same filter.
     */
    void addReward(IslandQuest quest, ResourceType rt, SecuredInt amount) {
        if (rt != null && amount != null) {
            addReward(quest, rt, amount.get());
        }
    }

    void addReward(IslandQuest quest, ResourceType resourceType, Xpr amount) {
        if (resourceType != null && amount != null) {
            // The amount is evaluated by the quests module from this quest's info and the
            // expression, then filtered as above.
            addReward(quest, resourceType, zoo.quests.getRewardAmmount(quest.info, amount));
        }
    }

    /**
     * Debug commands: activate starts a main quest by id, fulfill sets only that quest's fulfilled
     * flag with no event or save, and the toggle flips plantAvailable.
     */
    @Override
    public void processRequest(HttpRequest request) {
        String cmd = request.getCmd();
        String id = request.get("id");

        if ("activate".equals(cmd)) {
        	activateMainQuest(id);
        } else if ("fulfill".equals(cmd)) {            
            quests.get(id).fulfilled.setTrue();            
        } else if ("togglePlantAvailable".equals(cmd)) {
            plantAvailable.setBoolean(!plantAvailable.getBoolean());
        }
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter html) {
        html.commandsForm("refresh", "togglePlantAvailable");
        html.propertyTable("plantAvailable", plantAvailable);

        html.h3("quests");
        html.tableHeader("#", "id", "island", "mainId", "fulfilled", "completion", "rewards", "claimed", "viewed", "action");
        for (IslandQuest quest : quests) {
        	StringBuilder rewards = new StringBuilder();
        	// Each reward is shown as amount, a colon and its resource type or booster id, one per
        	// line.
        	for (IslandQuestReward r : quest.rewards) {
        		rewards.append(r.amount.get());
        		rewards.append(':');
        		if (r.resourceType != null) {
        			rewards.append(r.resourceType);
        		}
        		if (r.booster != null) {
        			rewards.append(r.booster.id);
        		}
        		rewards.append(StringHelper.EOL);
        	}
        	
            html.tr().tdRowNum()
            .td(quest.info.id)
            .td(quest.info.island)
            .td(quest.info.mainQuestId)
            .td(quest.fulfilled)
            .td(quest.getCompletionText())
            .td(rewards)
            .td(quest.claimed)
            .td(quest.viewed)
            .td().form().inputHidden("id", quest.getId()).cmd("fulfill").endForm().endTd().endTr();
        }
        html.endTable();

        html.h3("islandQuests");
        html.tableHeader("#", "id", "island", "acction");
        for (IslandQuestInfo info : islandQuests) {
            // Only main quest infos are offered for activation; subs are added along with their
            // main quest.
            if (info.mainQuestId != null) {
                continue;
            }
            html.tr().tdRowNum().td(info.id).td(info.island).td().form().inputHidden("id", info.id).submitCmd("activate").endForm().endTd().endTr();
        }
        html.endTable();

        html.h3("completed");
        html.tableHeader("#", "id");
        for (String q : completedQuests) {
            html.tr().tdRowNum().td(q).endTr();
        }
        html.endTable();
    }

    /**
     * Does nothing if the quest is already active. The main quest is added before its subs,
     * because adding a sub looks up its main quest by key; the event fires once all are added.
     */
    public void activateMainQuest(String id) {
    	if (quests.containsKey(id)) {
    		return;
    	}
    	IslandQuestInfo qi = islandQuests.getById(id);
        validate(qi.isMain(), qi.id);
        IslandQuest mainQuest = addQuest(qi);
        for (IslandQuestInfo info : islandQuests) {
            if (info.isSubOf(id)) {
                addQuest(info);
            }
        }
        fireEvent(ZooEventType.islandQuestActivated, mainQuest);
    }

    public boolean isQuestCompleted(String questId) {
        return completedQuests.contains(questId, false);
    }

    /**
     * Only main quests may be selected; the selection is set before the event so listeners can
     * read it.
     */
    public void showView(IslandQuest quest) {
        validate(quest.isMain());
        selectedQuest = quest;
        fireEvent(ZooEventType.islandQuestShow, quest);
    }

    public boolean isQuestStarted(String questId) {
    	return quests.containsKey(questId);
    }

    /**
     * Special quests take over first. Otherwise the camera centers on the quest's unit when it
     * names no building, or on the building of the first active sub, falling back to the main
     * quest's building, and then taps that building.
     */
    public void findClick() {
        if (handleSpecialCase()) {
            return;
        }

        ScriptBatch sb = poolApi.get(ScriptBatch.class);
        if (selectedQuest.info.buildingId == null) {
            Unit u = unitManager.findUnit(selectedQuest.info.unitId);
            sb.scripts.add(getCenteringScript(u.getRef()));
        } else {
            IslandBuilding building = selectedQuest.findIslandBuilding();

            IslandQuest activeSub = selectedQuest.findFirstActiveSubQuest();
            if (activeSub != null) {
                building = LangHelper.nvl(activeSub.findIslandBuilding(), building);
            }

            sb.scripts.add(getCenteringScript(building.getUnitRef()));

            RunnableScript scr = (RunnableScript) zoo.scriptParser.obtainScript(ScriptType.runnable);
            // Final copy for the anonymous Runnable, since building is reassigned above.
            final IslandBuilding ib = building;
            scr.setRunnable(new Runnable() {

                @Override
                public void run() {
                    ib.onTap(false);
                }
            });
            sb.scripts.add(scr);
        }

        zoo.scriptParser.appendScriptBatch(sb, true);
    }

    /**
     * Checks quest-specific behaviours by id; the first match acts and returns true so findClick
     * skips its default centering.
     */
    boolean handleSpecialCase() {
        if (isSelectedAndActiveSub("healUnicornBox", "giveUnicornBoxDrug")) {
            showHomeButtonPointer();
            return true;
        }
        if (isSelectedAndActiveSub("healPelican", "givePelicanWater")) {
            Island0 adapter = (Island0) zoo.islands.getAdapter();
            adapter.pelicanUnit.get(Obj.class).centerViewport();
            return true;
        }

        if (isSelectedAndActiveSub("xmas1", "xmas1_1")) {
            ZooCell tomCell = zoo.islands.tom.getCell();
            zoo.islands.findBuilding(ResourceType.CLACKER, tomCell);
            return true;
        }
        if (selectedQuest.getId().equals("xmas4")) {
            zoo.islands.showInventory();
            return true;
        }
        return false;
    }

    /**
     * True only when the selected quest has the given id and its first unfulfilled sub has the
     * other id.
     */
    boolean isSelectedAndActiveSub(String selected, String activeSub) {
        return selectedQuest.getId().equals(selected) && isActiveSubQuest(activeSub);
    }

    public void showHomeButtonPointer() {
        if (homeButtonPointer == null) {
            homeButtonPointer = zoo.pointers.createPointer(ZooViewComponent.islandButtonsView_homeButtonGroup, 90, true);
        }
    }

    /**
     * Only the first unfulfilled sub in registry order counts: with subs A fulfilled, B and C not,
     * only B's id returns true. With no subs, or all fulfilled, the result is false.
     */
    boolean isActiveSubQuest(String id) {
        Registry<IslandQuest> subs = getSelectedSubQuests();
        for (int i = 0; i < subs.size(); i++) {
            IslandQuest sub = subs.get(i);
            if (sub.fulfilled.isFalse()) {
                return sub.getId().equals(id);
            }
        }
        return false;
    }

    private CenterViewportScript getCenteringScript(int id) {
        // A centering script with fixed speed and zoom that denies input while it runs.
        CenterViewportScript scr = (CenterViewportScript) zoo.scriptParser.obtainScript(ScriptType.centerViewport);

        scr.centeringType = CenterViewportScript.CenteringType.STRICT;
        scr.destinationScale = 0.1f;
        scr.destinationScaleSpeed = 2f;
        scr.inputHandling = ScriptBatch.InputHandling.DENY;
        scr.viewportScrollVelocity = 900f;
        scr.ref = id;

        return scr;
    }

    /**
     * Claims each fulfilled, unclaimed sub, then claims the main quest once every sub is
     * fulfilled; with no subs that test passes at once. Saves once at the end, only if something
     * was claimed.
     */
    public void onShown() {
        validate(selectedQuest != null);
        boolean save = false;
        boolean fulfilledAll = true;
        for (IslandQuest subQuest : getSelectedSubQuests()) {
            boolean fulfilledSub = subQuest.fulfilled.getBoolean();
            if (fulfilledSub && !subQuest.claimed.getBoolean()) {
                // Claimed is set before rewards are granted, so a second call for the same sub
                // grants nothing.
                subQuest.claimed.setTrue();
                for (IslandQuestReward reward : subQuest.rewards) {
                    consumeReward(reward);
                }
                fireEvent(ZooEventType.islandSubQuestCompleted, subQuest);
                updateViewed(subQuest);
                save = true;
            }
            // Counts already claimed subs too, so the main quest can be claimed on a later
            // showing. For subs fulfilled true and false, the result is false.
            fulfilledAll &= fulfilledSub;
        }
        if (fulfilledAll && !selectedQuest.claimed.getBoolean()) {
            selectedQuest.fulfilled.setTrue();
            selectedQuest.claimed.setTrue();
            for (IslandQuestReward reward : selectedQuest.rewards) {
                consumeReward(reward);
            }
            fireEvent(ZooEventType.islandQuestRewardClaimed, selectedQuest);
            // A main quest may open a cluster as a further reward, which can in turn activate that
            // cluster's quests.
            String id = selectedQuest.info.rewardOpenCluster;
            if (id != null) {
                Cluster cluster = zoo.clusters.clusters.get(id);
                zoo.clusters.clusterOpen(cluster, true);
            }
            updateViewed(selectedQuest);
            save = true;
        }

        if (save) {
            save();
        }
    }

    /**
     * A reward carries one kind; fields are checked in this order and the first set one decides. A
     * reward with none set raises a runtime error.
     */
    void consumeReward(IslandQuestReward reward) {
        if (reward.resourceType != null) {
            zoo.metrics.resources.add(IncomeType.islandQuestReward, reward, reward.resourceType, reward.amount);
        } else if (reward.booster != null) {
            zoo.energy.addBooster(reward.booster, reward.amount.get(), false);
        } else if (reward.fragment) {
            zoo.fragments.addRandomFragments(reward.amount.get(), IncomeType.islandQuestReward, reward);
        } else if (reward.species != null) {
            zoo.warehouse.storeSpecies(reward.species, true);
        } else if (reward.decorInfo != null) {
            zoo.warehouse.storeBuilding(reward.decorInfo, 1);
        } else if (reward.skinInfo != null) {
            zoo.buildingSkins.buyBuildingSkin(reward.skinInfo);
        } else {
            throwRuntime("Unexpected reward:" + reward);
        }
    }

    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        switch (type) {
            case clusterUpdate: {
                Cluster cluster = (Cluster) event.getPayload();
                // Only a cluster whose fog is gone starts quests; repeated updates are harmless
                // because activation skips active quests.
                if (!cluster.fogVisible) {
                    activateClusterQuests(cluster.id);
                }
            }
                break;
            default:
                break;
        }
    }

    /**
     * Starts quests tied to the cluster that are neither active nor completed, and only those
     * whose island matches the current one.
     */
    void activateClusterQuests(String clusterId) {
        log.debugMethod("clusterId", clusterId);
        IslandType currIslandType = zoo.getIslandType();
        for (IslandQuestInfo qi : islandQuests) {
            if (StringHelper.equals(qi.cluster, clusterId)) {
                if (!quests.containsKey(qi.id) && !isQuestCompleted(qi.id)) {
                    // Quests are started only for the current island and only if they have not
                    // started or completed yet.
                    if (currIslandType == qi.island) {
                        activateMainQuest(qi.id);
                    }
                }
            }
        }
    }

    public IslandQuest getMainQuest(IslandQuest subQuest) {
        // A main quest is returned as itself.
        return !subQuest.isMain() ? quests.get(subQuest.info.mainQuestId) : subQuest;
    }

    /**
     * Does nothing until the selected main quest is fulfilled and claimed; then it is removed from
     * every registry, recorded as completed with its subs, and the selection is cleared.
     */
    public void onHidden() {
        validate(selectedQuest != null);
        validate(selectedQuest.isMain());

        if (selectedQuest.isFulfilled() && selectedQuest.claimed.getBoolean()) {
            mainQuests.remove(selectedQuest);
            completedQuests.add(selectedQuest.getId());
            fireEvent(ZooEventType.islandQuestFinished, selectedQuest);

            for (IslandQuest subQuest : getSelectedSubQuests()) {
                // Sub ids may already be listed, so they are added only if missing.
                LangHelper.addIfMissing(subQuest.getId(), completedQuests);
            }
            // Each sub quest leaves its main quest's registry, which is keyed by its info, before
            // its own removal resets it; this must run before selectedQuest is nulled.
            for (int i = getSelectedSubQuests().size() - 1; i >= 0; i--) {
                quests.remove(getSelectedSubQuests().remove(i));
            }
            quests.remove(selectedQuest);

            selectedQuest = null;
            save();
        }
    }

    /**
     * True when an unfulfilled main quest of the current island has, as its first active sub, a
     * quest whose building is this exact instance.
     */
    public boolean containsActiveBuildingQuest(IslandBuilding islandBuilding) {
        for (int i = 0; i < mainQuests.size(); i++) {
            IslandQuest q = mainQuests.get(i);
            if (q.isMain() && !q.isFulfilled()) {
                IslandQuest active = q.findFirstActiveSubQuest();
                if (active != null && active.findIslandBuilding() == islandBuilding) {
                    return true;
                }
            }
        }
        return false;
    }

    public Registry<IslandQuest> getSelectedSubQuests() {
        // Needs a selected quest; callers run only after showView.
        return selectedQuest.subQuests;
    }

    @Bind
    public final ZooTriggerAdapter questCompletionAdapter = new ZooTriggerAdapter() {
        @Override
        public void onEvent(Callable.CRP<Boolean, TriggerState<?>> predicate) {
            for (IslandQuest quest : quests) {
                // The predicate runs only on unfulfilled quests and may itself mark one fulfilled,
                // so the flag is read again after the call; the view flag and event follow only on
                // that change, while a save follows every true result.
                if (!quest.fulfilled.getBoolean() && predicate.call(quest)) {
                    if (quest.fulfilled.getBoolean()) {
                    	updateViewed(quest);
                        fireEvent(ZooEventType.islandQuestFulfilled, quest);
                    }
                    save();
                }
            }
        };
    };
}
