/*
 * On each trigger event, updates every trigger of each pending quest through the callback and
 * hands the quest to addPendingQuest when the results, combined with OR or AND according to
 * tasksJoinOr, come out true. Unlike ZooPendingQuest.isFulfilled, it never stops early, so every
 * trigger receives the callback.
 */
package com.cm.gfarm.api.zoo.model.quest.impl;

import com.cm.gfarm.api.zoo.model.quest.ZooPendingQuest;
import com.cm.gfarm.api.zoo.model.quest.info.QuestInfo;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;
import com.cm.gfarm.api.zoo.model.triggers.TriggerState;

import lorvario.util.lang.Callable;

public class QuestGenerationTriggerAdapter extends QuestTriggerAdapter {

    @Override
    public void onEvent(Callable.CRP<Boolean, TriggerState<?>> callback) {
        for (ZooPendingQuest pendingQuest : manager.pendingQuests) {
            QuestInfo questInfo = pendingQuest.info;
            // AND starts true and OR starts false, so a pending quest with no triggers is added
            // only under AND.
            boolean add;
            if (!questInfo.tasksJoinOr){
                add = true;
            } else {
                add = false;
            }
            
            for (TriggerState<TriggerInfo> trigger : pendingQuest.triggers) {
                // The callback's return value is ignored here, and no save follows.
                callback.call(trigger);
                boolean fulfilled = trigger.isFulfilled();
                if (questInfo.tasksJoinOr) {
                    add |= fulfilled;
                } else {
                    add &= fulfilled;
                }
            }
            if (add) {
                manager.addPendingQuest(pendingQuest);
            }
        }
    }
    
}
