/*
 * Records why a question was generated, stored in Question.generateReason.
 */
package com.cm.gfarm.api.zoo.model.quiz;

public enum QuestionGenerateReason {
	debug,
	librarySpeciesAdd,
	scheduled,
	unlock;
}
