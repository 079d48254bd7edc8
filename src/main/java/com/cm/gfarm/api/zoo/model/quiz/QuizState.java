/*
 * Result of the selected question, going from ACTIVE to one outcome.
 */
package com.cm.gfarm.api.zoo.model.quiz;

public enum QuizState {
	ACTIVE,
	CANCEL,
	LOST, 
	WON
}
