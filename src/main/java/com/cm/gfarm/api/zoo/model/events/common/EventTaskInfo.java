/*
 * Holds static task configuration: the target amount, an optional flag, prerequisite task ids, the
 * owning stage id and reward values, with description and outro texts looked up by fixed keys.
 * EventStage tests its reward fields to decide whether a task has a reward, and EventTask compares
 * its counter against amount.
 */
package com.cm.gfarm.api.zoo.model.events.common;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class EventTaskInfo extends AbstractIdEntity {
    public static final String KEY_DESC = "desc";
    public static final String KEY_OUTRO = "outro";

    public int amount;
    public boolean optional;
    public String[] requiredTasks;
    public String[] rewardBuildings;
    public SecuredInt rewardMoney;
    public SecuredInt rewardPirateCoins;
    public SecuredInt rewardPearls;
    public SecuredInt rewardTokens;
    public String rewardVisitor;
    public SecuredInt rewardXp;
    public SecuredInt rewardZooEgg;
    public String stage;

    public String getDesc() {
        return getIdAwareMessage(KEY_DESC);
    }

    public String getOutro() {
        return getIdAwareMessage(KEY_OUTRO);
    }
}
