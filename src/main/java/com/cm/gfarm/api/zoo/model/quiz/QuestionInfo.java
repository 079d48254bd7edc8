/*
 * Defines a question kind: which species property is compared and whether the lowest or highest
 * value wins. The texts are fetched through getIdAwareMessage with the KEY constants.
 */
package com.cm.gfarm.api.zoo.model.quiz;

import com.cm.gfarm.api.species.model.SpeciesProperty;

import lorvario.util.lang.AbstractIdEntity;

public class QuestionInfo extends AbstractIdEntity {

	public static final String KEY_QUESTION = "question";
	public static final String KEY_ANSWER = "answer";
    /** if searching for lowest value or highest */
	public boolean valueMin;

    /** which species stat masters */
	public SpeciesProperty speciesProperty;

	public String icon;

	public String getQuestion() {
		return getIdAwareMessage(KEY_QUESTION);
	}

	public String getAnswer() {
		return getIdAwareMessage(KEY_ANSWER);
	}

	
}
