/*
 * Accepts only actors whose touchable setting is exactly Touchable.enabled, so disabled and
 * childrenOnly actors are rejected.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.filter;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class TouchableOnlyFilter extends Filter {

	@Override
	public void dispose() {
	}	

	@Override
	public boolean accept(Actor actor) {
		return (actor.getTouchable() == Touchable.enabled);
	}
	
}
