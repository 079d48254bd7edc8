package com.cm.gfarm.api.zoo.model.status.quest;

import com.cm.gfarm.api.zoo.model.common.ObjParamInt;
import com.cm.gfarm.api.zoo.model.common.ZooVar;
import com.cm.gfarm.api.zoo.model.quests.info.QuestInfo;

public class StatusQuestInfo extends QuestInfo {

	public StatusQuestComplexity complexity;
	public ObjParamInt paramMinFilter;
	/** ID of another quest to be replaced with (using objSource) */
	public String replaceQuestId;
	public boolean applyUnitId;
	public int maxQuestsForUnit;
	public boolean singleton;
	/** each N quests complete, will replace by replaceQuestId */
	public int replaceQuestEach;
	
	public ZooVar objSource;

	/**
	 * The separate resolved flag lets even a null result be kept, so find() runs at most once per
	 * instance.
	 */
	transient StatusQuestType statusQuestType;
	transient boolean statusQuestTypeResovled;
	
	/**
	 * Resolved from id on the first call only; later changes to id are not picked up.
	 */
	public StatusQuestType getStatusQuestType() {
		if (!statusQuestTypeResovled) {
			statusQuestType = StatusQuestType.find(id);
			statusQuestTypeResovled = true;
		}
		return statusQuestType;
	}
	
	
}
