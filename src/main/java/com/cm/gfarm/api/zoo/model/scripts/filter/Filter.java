/*
 * Base for boolean filters over the zoo alone or an Actor, Obstacle, Statik or Unit in it; every
 * accept overload rejects with false unless a subclass overrides it, setArguments reports success
 * by default, and dispose does nothing.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.api.unit.Unit;

public abstract class Filter implements Disposable {

	
	public boolean setArguments(String arguments) {
		return true;
	}
	

	public boolean accept(Zoo zoo) {
		return false;
	}

	
	public boolean accept(Zoo zoo, Actor actor) {
		return false;
	}

	
	public boolean accept(Zoo zoo, Obstacle obstacle) {
		return false;
	}


	public boolean accept(Zoo zoo, Statik statik) {
		return false;
	}


	public boolean accept(Zoo zoo, Unit unit) {
		return false;
	}

	
	@Override
	public void dispose() {
	}

}
