/*
 * On each trigger event, passes every task of each unfulfilled quest to the callback and fires
 * questTaskCompleted for tasks that go from unfulfilled to fulfilled. A quest whose tasks are all
 * fulfilled after the pass is fulfilled through the manager, which saves only if some callback
 * reported a change.
 */
package com.cm.gfarm.api.zoo.model.quest.impl;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.quest.ZooQuest;
import com.cm.gfarm.api.zoo.model.quest.ZooQuestTask;
import com.cm.gfarm.api.zoo.model.triggers.TriggerState;

import lorvario.util.lang.Callable;

public class QuestCompletionTriggerAdapter extends QuestTriggerAdapter {

    @Override
    public void onEvent(Callable.CRP<Boolean, TriggerState<?>> callback) {
        boolean changed = false;
        for (ZooQuest quest : manager.quests) {
            if (!quest.fulfilled.getBoolean()) {
                // Starts true, so a quest with no tasks is fulfilled on the first event.
                boolean questFulfilled = true;
                for (ZooQuestTask task : quest.tasks) {
                    boolean taskFulfilledBefore = task.isFulfilled();
                    changed |= callback.call(task);
                    boolean taskFulfilledAfter = task.isFulfilled();
                    if (!taskFulfilledBefore && taskFulfilledAfter) {
                        manager.unitManager.fireEvent(ZooEventType.questTaskCompleted, task);
                    }  
                    // cannot break here
                    questFulfilled &= taskFulfilledAfter;
                }
                if (questFulfilled) {
                    manager.fulfillQuest(quest);
                }
            }                
        }
        if (changed) {
            manager.save();
        }
    }

}
