/*
 * Represents a quest not yet started, holding its QuestInfo and its trigger states. Id and
 * ordering come from info.id, so info must be set before getId, compareTo or start is called.
 * isFulfilled combines the triggers with OR or AND according to info.tasksJoinOr, and start hands
 * the id to the Quests manager.
 */
package com.cm.gfarm.api.zoo.model.quest;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.quest.info.QuestInfo;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;
import com.cm.gfarm.api.zoo.model.triggers.TriggerState;

import lorvario.util.lang.IdAware;

public class ZooPendingQuest extends QuestsEntity implements Comparable<ZooPendingQuest>, IdAware<String> {

    public QuestInfo info;
	public final Array<TriggerState<TriggerInfo>> triggers = new Array<TriggerState<TriggerInfo>>();
	
	@Override
	public void reset() {
		super.reset();
		info = null;
		triggers.clear();
	}

	@Override
	public String getId() {
	    return info.id;
	}
	
	@Override
	public int compareTo(ZooPendingQuest o) {
	    return getId().compareTo(o.getId());
	}

	public void start() {
	    quests.startQuest(getId());
    }
	
	/**
	 * The scan runs from the last trigger to the first and stops early: under OR at the first
	 * fulfilled trigger, under AND at the first unfulfilled one. With no triggers the result is
	 * true for AND and false for OR.
	 */
	public boolean isFulfilled() {
	    boolean result;
	    boolean or = info.tasksJoinOr;
	    if (!or) {
	        result = true;
	    } else {
	        result = false;
	    }
	    for (int i = triggers.size - 1; i >= 0; i--) {
            TriggerState<TriggerInfo> t = triggers.get(i);
            if (or) {
                result |= t.isFulfilled();
                if (result) {
                    break;
                }
            } else {
                result &= t.isFulfilled();
                if (!result) {
                    break;
                }
            }
        }
        return result;    
	}
	
	
}
