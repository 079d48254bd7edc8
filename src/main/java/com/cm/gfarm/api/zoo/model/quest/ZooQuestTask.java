/*
 * Trigger state for one quest task, identified by its QuestTaskInfo id, with a back-reference to
 * its quest and a price for completing it directly. reset clears the quest reference and unbinds
 * the price.
 */
package com.cm.gfarm.api.zoo.model.quest;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.zoo.model.quest.info.QuestTaskInfo;
import com.cm.gfarm.api.zoo.model.triggers.TriggerState;

import lorvario.util.lang.IdAware;

public class ZooQuestTask extends TriggerState<QuestTaskInfo> implements IdAware<String> {

	public transient ZooQuest quest;

	public final Price fulfillPrice = new Price();
	
	@Override
	public void reset() {
		super.reset();
		this.quest = null;		
		fulfillPrice.unbindSafe();
	}

    public QuestTaskInfo getQuestTaskInfo() {
        return info;
    }

    @Override
	public String getId() {
		return info.id;
	}
}
