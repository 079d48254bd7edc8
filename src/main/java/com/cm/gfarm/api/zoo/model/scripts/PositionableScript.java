/*
 * Adds positioning to a script: a fixed widget or model position, or a named actor, plus flags for
 * tracking, invisible actors, the last found actor and termination when no actor is found.
 * applyParameter handles these keys only after the parent accepts the name, and returns false when
 * it does not. Both static setters write one shared coordinate pair, so the later call wins while
 * both defined flags may stay true.
 */
package com.cm.gfarm.api.zoo.model.scripts;

import com.cm.gfarm.api.zoo.model.pointers.ViewComponentRef;

import lorvario.util.math.PointFloat;

public abstract class PositionableScript extends UnitBasedScript {
	
	protected static final String PARAM_WIDGET_POS = "widgetPos";
	
	protected static final String PARAM_MODEL_POS = "modelPos";
	
	protected static final String PARAM_ACTOR = "actor";
	
	protected static final String PARAM_TERMINATE_IF_NO_ACTOR = "terminateIfNotFound";
	
	protected static final String PARAM_ACTOR_TRACK_ENABLED = "trackEnabled";
	
	protected static final String PARAM_INCLUDE_INVISIBLE_ACTORS = "includeInvisible";
	
	protected static final String PARAM_LAST_FOUND_ACTOR = "lastFoundActor";
	
	/**
	 * Set only by the setters below and never cleared here; toString prints the shared coordinates
	 * once for each flag that is true.
	 */
	public boolean staticPositionWidgetDefined = false;
	
	public boolean staticPositionModelDefined = false;
	
	public String componentName;
	
	public float staticPositionX;
	
	public float staticPositionY;
	
	public boolean actorTrackEnabled = false;
	
	public boolean includeInvisibleActors = false;
	
	public boolean terminateIfNotFound = false;
	
	public boolean lastFoundActor = false;
	
	/**
	 * No parameter key sets this reference; it has to be assigned in code.
	 */
	public ViewComponentRef viewComponentRef;
	
	@Override
	public boolean applyParameter(String name, String value) {
		if (super.applyParameter(name, value)) {
			if (PARAM_WIDGET_POS.equals(name)) {
				// For "widgetPos" with "120,80" the script gets x=120, y=80 and
				// staticPositionWidgetDefined=true; a value without a separating comma leaves
				// everything unchanged.
				PointFloat pf = parsePointFloat(value);
				if(pf != null) 
					setStaticPositionWidget(pf.x, pf.y);
			}else if (PARAM_MODEL_POS.equals(name)) {
				PointFloat pf = parsePointFloat(value);
				if(pf != null) 
					setStaticPositionModel(pf.x, pf.y);
			}
			else if (PARAM_ACTOR.equals(name)) {
				setComponentName(value);
			} else if (PARAM_ACTOR_TRACK_ENABLED.equals(name)) {
				// A flag given with an empty value means true; otherwise only a case-insensitive
				// "true" sets it.
				actorTrackEnabled = getBooleanValue(value);
			} else if (PARAM_TERMINATE_IF_NO_ACTOR.equals(name)) {
				terminateIfNotFound = getBooleanValue(value);
			} else if (PARAM_INCLUDE_INVISIBLE_ACTORS.equals(name)) {
				includeInvisibleActors = getBooleanValue(value);
			} else if (PARAM_LAST_FOUND_ACTOR.equals(name)) {
				lastFoundActor = getBooleanValue(value);
			}
			return true;
		} else {
			return false;
		}
	}
	
	public void setStaticPositionWidget(float x, float y) {
		this.staticPositionX = x;
		this.staticPositionY = y;
		staticPositionWidgetDefined = true;
	}
	
	public void setStaticPositionModel(float x, float y) {
		this.staticPositionX = x;
		this.staticPositionY = y;
		staticPositionModelDefined = true;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}
	
	@Override
	public String toString() {
		String s = super.toString();
		if (staticPositionModelDefined) {
			s+= ", staticPosModel=" + staticPositionX + "|" + staticPositionY + ", "; 
		}
		if (staticPositionWidgetDefined) {
			s+= ", staticPosWidget=" + staticPositionX + "|" + staticPositionY + ", "; 
		}
		if (componentName != null) {
			s += ", component=" + componentName;
		}
		return s;
	}
	
}
