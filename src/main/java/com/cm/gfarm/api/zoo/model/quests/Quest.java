/*
 * Runtime state of one quest, built on a trigger state whose `info` supplies the id and targets.
 * Most actions, such as claiming, removing, viewing, selecting, skipping and unlocking, delegate
 * to the owning `Quests`, so they need `quests` to be set; `isOrphan` reports when it is not.
 * Display texts are looked up through `localApi` by quest id and key and filled with one format
 * argument taken from the quest's targets. `reset` clears every per-quest field, including the
 * cached visitor.
 */
package com.cm.gfarm.api.zoo.model.quests;

import com.cm.gfarm.api.player.model.GenericReward;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.quests.info.QuestInfo;
import com.cm.gfarm.api.zoo.model.status.monitor.StatusMonitor;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;
import com.cm.gfarm.api.zoo.model.triggers.TriggerState;

import lorvario.common.api.local.LocalApi;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.Lock;
import lorvario.util.lang.Lockable;
import lorvario.util.lang.Selectible;
import lorvario.util.lang.value.MBooleanHolder;

public class Quest extends TriggerState<TriggerInfo> implements IdAware<String>, Lockable, Selectible {

    /**
     * Serves both as the namespace for message lookup and as the prefix of the fallback text.
     */
    static final String KEY_QUEST = "quest";

    public static final String KEY_DESC = "desc";

    public static final String KEY_TASK = "task";

    public transient Quests quests;

    transient VisitorInfo visitorInfo;

    public final Lock lock = Lock.create(this);

    public final GenericReward reward = new GenericReward();

    public final MBooleanHolder viewed = new MBooleanHolder(false);

    public final MBooleanHolder removable = new MBooleanHolder(false);

    public final MBooleanHolder purchaseSkippable = new MBooleanHolder(false);

    public final Price skipPrice = new Price();

    public final MBooleanHolder removed = new MBooleanHolder(false);

    public final MBooleanHolder selected = LangHelper.booleanHolder();

    /**
     * Claimed by the player.
     */
    public boolean claimed;
    /**
     * Skipped by the player.
     */
    public boolean skipped;
    public QuestType type;

    public QuestSectionType sectionType;

    public transient QuestInfo questInfo;
    /**
     * Measured on the zoo's total played time, so it must share that metric's units.
     */
    public long createTime;
    public int createdStatus;
    public int fulfilledStatus;

    @Autowired
    public transient LocalApi localApi;

    @Autowired
    public transient ZooApi zooApi;

    public Quest() {
        super();
    }

    @Override
    public void reset() {
        super.reset();
        quests = null;
        type = null;
        viewed.reset();
        reward.reset();
        claimed = false;
        skipped = false;
        visitorInfo = null;
        sectionType = null;
        removable.reset();
        purchaseSkippable.reset();
        removed.reset();
        questInfo = null;
        createTime = 0;
        createdStatus = 0;
        fulfilledStatus = 0;
        selected.reset();
    }

    /**
     * Reward has been collected by the player.
     */
    public void claimReward() {
        quests.claimReward(this);
    }

    /**
     * Returns null when the info has no id. If no message exists, it returns the raw key path,
     * such as "quest.<id>.desc", with no formatting.
     */
    String getMessage(String key) {
        String id = info.id;
        if (id == null) {
            return null;
        } else {
            String result = localApi.getMessage(KEY_QUEST, info.id, key);
            if (result == null) {
                result = KEY_QUEST + "." + info.id + "." + key;
            } else {
                Object arg = null;

                // The rarity name is the first candidate argument, and any unit name or beauty
                // threshold found below replaces it.
                SpeciesRarity rarity = LangHelper.nvl(info.speciesRarity, info.speciesRarityMin);
                if (rarity != null) {
                    arg = localApi.getMessage(rarity, "name");
                }

                // The order of precedence is the single unit id, then the first of `unitIds`, then
                // a positive minimum beauty value, then a positive maximum.
                if (info.unitId != null) {
                    arg = zooApi.getObjInfo(info.unitId).getName();
                } else if (!LangHelper.isEmpty(info.unitIds)) {
                    arg = zooApi.getObjInfo(info.unitIds[0]).getName();
                } else if (info.beautyPointsMin > 0) {
                    arg = info.beautyPointsMin;
                } else if (info.beautyPointsMax > 0) {
                    arg = info.beautyPointsMax;
                }

                // Only one argument is ever passed, so the message can use at most one format
                // placeholder.
                if (arg != null) {
                    result = String.format(result, arg);
                }
            }

            return result;
        }
    }

    public String getDescription() {
        String result;
        // A status quest takes its text from its status monitor's message key when a monitor is
        // found, and otherwise uses the regular description.
        if (isStatusQuest()) {
            StatusMonitor monitor = quests.zoo.statusMonitors.findMonitor(this);
            if (monitor != null) {
                result = localApi.getMessage(monitor.messageKey);
            } else {
                result = getMessage(KEY_DESC);
            }
        } else {
            result = getMessage(KEY_DESC);
        }
        return result;
    }

    public String getTask() {
        return getMessage(KEY_TASK);
    }

    public String getName() {
        return getMessage("name");
    }

    @Override
    public String getId() {
        return info == null ? null : info.id;
    }

    /**
     * Caches the lookup and falls back to the section's default visitor id when the info names
     * none. A null lookup result is not cached, so the lookup is retried on the next call.
     */
    public VisitorInfo getVisitorInfo() {
        if (visitorInfo == null) {
            String id = info.visitorId;
            if (id == null) {
                id = quests.info.questVisitorId;
            }
            visitorInfo = quests.visitorApi.visitors.getById(id);
        }
        return visitorInfo;
    }

    public void remove() {
        quests.remove(this);
    }

    public boolean isLocal() {
        return sectionType == QuestSectionType.LOCAL;
    }

    public boolean isZoo() {
        return sectionType == QuestSectionType.ZOO;
    }

    public boolean isMain() {
        return type != null && type == QuestType.MAIN;
    }

    public boolean isCellVisible() {
        return questInfo != null && questInfo.showCellIcon;
    }

    /**
     * Computes and returns the time elapsed since the quest has been created.
     */
    public long getTimeSinceCreated() {
        return quests.zoo.metrics.totalPlayedTime - createTime;
    }

    /**
     * True for the STATUS type, for infos flagged as zoo quests, or for quests held in the owner's
     * zoo quest list; the last check is skipped when the quest has no owner.
     */
    public boolean isStatusQuest() {
        if (type == QuestType.STATUS) {
            return true;
        } else if (questInfo != null && questInfo.zooQuest) {
            return true;
        } else if (quests != null && quests.zooQuests.contains(this)) {
            return true;
        }
        return false;
    }

    @Override
    public MBooleanHolder getSelected() {
        return selected;
    }

    public StatusMonitor getMonitor() {
        return quests.zoo.statusMonitors.findMonitor(this);
    }

    public void setViewed() {
        quests.setViewed(this);
    }

    /**
     * The skip price is charged before the quest is marked skipped and fulfilled.
     */
    public void skipQuest() {
        skipPrice.sub(ExpenseType.questSkipPurchase, this);
        this.skipped = true;
        quests.fulfillQuest(this);
    }

    /**
     * Non-status quests always allow going to their target. Status quests allow it only when their
     * trigger exists and its `condition` flag is false.
     */
    public boolean isGotoEnabled() {
        return (type != QuestType.STATUS) || (info != null && info.trigger != null && !info.trigger.condition);
    }
    public void select() {
    	quests.select(this);
    }
    
    public boolean isOrphan() {
    	return quests == null;
    }

    @Override
    public Lock getLock() {
        return lock;
    }

    @Override
    public void onUnlock() {
        quests.onUnlock(this);
    }

    @Override
    public String toString() {
        // Uses the runtime subclass name and prints NULL when no quest info is attached.
        return getClass().getSimpleName() + '_' + (questInfo == null ? "NULL" : questInfo.getId());
    }

}
