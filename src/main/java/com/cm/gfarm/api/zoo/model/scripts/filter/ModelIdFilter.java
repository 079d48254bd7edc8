/*
 * Criterion whose value is the subject's id: a Unit's id, a Statik's or Obstacle's info id, or the
 * id of the model behind an Actor; literal text stays a String.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.util.lang.IdAware;

public class ModelIdFilter extends Criterion {

	@Override
	public Object parseRawValue(String rawValue) {
		return rawValue.toString();
	}
	
	
	@Override
	public String accept(Zoo zoo, Actor actor) {
		// An Actor yields text only when its user object is a ModelAwareGdxView whose model is
		// IdAware with a non-null id; any other Actor gives null.
		if (actor.getUserObject() instanceof ModelAwareGdxView) {
			ModelAwareGdxView userObject = (ModelAwareGdxView) actor.getUserObject();
			if (userObject.getModel() instanceof IdAware) {
				IdAware id = (IdAware) userObject.getModel();
				if (id.getId() != null) {
					return id.getId().toString();
				}
			}
		}
		return null;
	}
	

	@Override
	public Object accept(Zoo zoo, Unit unit) {
		return unit.getId();
	}


	@Override
	public Object accept(Zoo zoo, Statik it) {
		return it.info.getId();
	}


	@Override
	public Object accept(Zoo zoo, Obstacle obstacle) {
		return obstacle.info.getId();
	}

	
}
