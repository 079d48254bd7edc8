/*
 * Question lifecycle states. Only ACTIVE shows a bubble, and only FINISHED and SELECTED are
 * orphan.
 */
package com.cm.gfarm.api.zoo.model.quiz;

public enum QuestionState {
	DRAFT(false, false),
	BOXOFFICE(false, false),
	DELAY(false, false),
	ACTIVE(false, true),
	FINISHED(true, false),
	SELECTED(true, false);

	public final boolean orphan;
	public final boolean bubble;

	private QuestionState(boolean orphan, boolean bubble) {
		this.orphan = orphan;
		this.bubble = bubble;
	}
}
