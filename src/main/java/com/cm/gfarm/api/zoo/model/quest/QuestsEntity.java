/*
 * Base for quest model objects that forward actions through a transient Quests reference, which
 * reset clears.
 */
package com.cm.gfarm.api.zoo.model.quest;

import lorvario.util.lang.AbstractEntity;

public class QuestsEntity extends AbstractEntity {

	public transient Quests quests;
	
	@Override
	public void reset() {
		super.reset();
		quests = null;
	}

}
