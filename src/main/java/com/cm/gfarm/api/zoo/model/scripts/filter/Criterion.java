/*
 * Base for a named filter condition yielding a value for the zoo alone or for an Actor, Obstacle,
 * Statik or Unit; each accept overload returns null unless overridden. parseRawValue converts
 * literal text for it, and setArguments accepts any arguments by default.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.api.unit.Unit;

public abstract class Criterion implements Disposable {

	
	public abstract Object parseRawValue(String rawValue);
	

	public boolean setArguments(String arguments) {
		return true;
	}
	
	
	public Object accept(Zoo zoo) {
		return null;
	}

	
	public Object accept(Zoo zoo, Actor actor) {
		return null;
	}

	
	public Object accept(Zoo zoo, Obstacle obstacle) {
		return null;
	}


	public Object accept(Zoo zoo, Statik statik) {
		return null;
	}


	public Object accept(Zoo zoo, Unit unit) {
		return null;
	}

	
	@Override
	public void dispose() {
	}

}
