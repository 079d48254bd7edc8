/*
 * Describes a quest as static data: an XP reward, tasks and triggers, whether one task or all
 * tasks finish it, a tutor, species rewards, and flags for upgrades and the popup. Its four text
 * getters each pass a fixed key to the inherited getIdAwareMessage, so the text comes from that
 * lookup and not from fields here.
 */
package com.cm.gfarm.api.zoo.model.quest.info;

import com.cm.gfarm.api.player.model.info.GenericRewardInfo;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;

public class QuestInfo extends GenericRewardInfo {
    /**
     * Holds the same four strings as the KEY_ constants below, so the two stay in step only if
     * both are edited together.
     */
    public static final String[] KEYS    = { "name", "description", "completedText", "hint" };

    public static final String KEY_NAME           = "name";
    public static final String KEY_DESCRIPTION    = "description";
    public static final String KEY_COMPLETED_TEXT = "completedText";
    public static final String KEY_HINT           = "hint";

    public int                 rewardXp;

    public QuestTaskInfo[]     tasks;

    public TriggerInfo[]       triggers;

    /**
     * if true, completing any one task is enough, otherwise all tasks must be
     * completed
     */
    public boolean             tasksJoinOr;

    public TutorType           tutor;

    public String[]            rewardSpeciesIds;
    public int[]               rewardSpeciesRps;

    public boolean             unlockUpgrades;

    public boolean             doNotShowPopup;

    public String getName() {
        return getIdAwareMessage(KEY_NAME);
    }

    public String getDescription() {
        return getIdAwareMessage(KEY_DESCRIPTION);
    }

    public String getCompletedText() {
        return getIdAwareMessage(KEY_COMPLETED_TEXT);
    }

    public String getHint() {
        return getIdAwareMessage(KEY_HINT);
    }

}
