/*
 * Reports whether a scene2d actor currently accepts touch input, as a Boolean, and parses the
 * script text into a Boolean.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter.actorfilters;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.scripts.filter.Criterion;

public class TouchableOnlyFilter extends Criterion {

	@Override
	public Boolean accept(Zoo zoo, Actor actor) {
		// Only Touchable.enabled counts, so both disabled and childrenOnly give false.
		return actor.getTouchable() == Touchable.enabled;
	}

	@Override
	public Object parseRawValue(String value) {
		return Boolean.valueOf(value);
	}

}
