/*
 * Three difficulty levels, from easy to hard, held in StatusQuestInfo.complexity.
 */
package com.cm.gfarm.api.zoo.model.status.quest;

public enum StatusQuestComplexity {

	easy,
	medium,
	hard;
	
}
