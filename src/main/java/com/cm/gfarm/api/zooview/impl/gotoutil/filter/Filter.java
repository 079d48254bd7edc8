/*
 * Base for filters: a subclass overrides the accept overload for the kind of object it inspects,
 * whether statik, unit or scene actor. The overloads it leaves alone keep rejecting with false,
 * and setArgument accepts any argument unless overridden.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.filter;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.api.unit.model.Unit;

public abstract class Filter implements Disposable
{

	/**
	 * @param argument
	 * @return true if set argument succeeded
	 */
	public boolean setArgument(String argument)
	{
		return true;
	}
	
	public boolean accept(Statik statik)
	{
		return false;
	}

	public boolean accept(Unit unit)
	{
		return false;
	}

	public boolean accept(Actor actor)
	{
		return false;
	}
	
}
