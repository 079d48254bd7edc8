/*
 * Resolves a screen position for a tutorial step from one of three sources: a widget coordinate
 * pair, a model coordinate pair converted through the unit view manager, or the centre of an actor
 * found by name or reused from an earlier step. applyParameter() fills the fields, and onStart()
 * turns whatever was given into staticPositionX/Y in widget space and marks
 * staticPositionWidgetDefined. onCleanUp() resets every field so the step object can be reused.
 * Subclasses call super.onStart() and then read actor or the resolved position.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;

import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.common.gdx.util.ActorHelper;

public abstract class PositionableStep 
extends UnitBasedStep
{
	protected static final String PARAM_WIDGET_POS    = "widgetPos";
	protected static final String PARAM_MODEL_POS     = "modelPos";
	protected static final String PARAM_ACTOR         = "actor";
	protected static final String PARAM_ACTOR_TRACK_ENABLED = "trackEnabled";
    protected static final String PARAM_TERMINATE_IF_NO_ACTOR = "terminateIfNotFound";
	protected static final String PARAM_INCLUDE_INVISIBLE_ACTORS = "includeInvisible";
	protected static final String PARAM_LAST_FOUND_ACTOR = "lastFoundActor";
	
    /**
     * Holds widget coordinates once onStart() has run; before that it may still hold model
     * coordinates stored by setStaticPositionModel().
     */
    protected float staticPositionX;
	protected float staticPositionY;

    /**
     * Set by setStaticPositionWidget(), which applyParameter() calls for PARAM_WIDGET_POS
     */
    protected boolean staticPositionWidgetDefined = false;
    /**
     * The method setStaticPositionModel() is called by applyParameter() if PARAM_MODEL_POS is recognized
     */
    protected boolean staticPositionModelDefined = false;
	protected boolean componentNameDefined = false;

	protected String componentName;
	protected boolean actorTrackEnabled = false;
	protected Actor actor;
	protected boolean includeInvisibleActors = false;
	protected boolean terminateIfNotFound = false;
	/**
	 * When true, onStart() takes the actor stored on the goto util instead of searching by
	 * componentName.
	 */
	private boolean lastFoundActor = false;
	
	@Override
	public boolean applyParameter(String input, String match, Object matchType) {
		boolean result = false;
		// Step-specific parameters are read only when the superclass accepts the parameter;
		// otherwise false is returned and no field here changes.
		if (super.applyParameter(input, match, matchType)){
			if(PARAM_WIDGET_POS.equals(input)){
				// The match is split at the first comma, so "120,45" gives x=120 and y=45; text
				// with no comma or with a leading comma (idx <= 0) is ignored, and Float.valueOf
				// throws NumberFormatException for non-numeric parts.
				int idx = match.indexOf(',');
				if(idx > 0){
					String posXStr = match.substring(0, idx);
					idx++;
					String posYStr = match.substring(idx, match.length());					
					setStaticPositionWidget(Float.valueOf(posXStr), Float.valueOf(posYStr));							
				}
			} else if (PARAM_MODEL_POS.equals(input)){
				int idx = match.indexOf(',');
				if(idx > 0){
					String posXStr = match.substring(0, idx);
					idx++;
					String posYStr = match.substring(idx, match.length());					
					setStaticPositionModel(Float.valueOf(posXStr), Float.valueOf(posYStr));							
				}
			} else if (PARAM_ACTOR.equals(input)){
				setComponentName(match);
			} else if (PARAM_ACTOR_TRACK_ENABLED.equals(input)){
				actorTrackEnabled = getBooleanValue(match);
			} else if (PARAM_TERMINATE_IF_NO_ACTOR.equals(input)){
				terminateIfNotFound = getBooleanValue(match);
			} else if (PARAM_INCLUDE_INVISIBLE_ACTORS.equals(input)){
				includeInvisibleActors = getBooleanValue(match);
			} else if (PARAM_LAST_FOUND_ACTOR.equals(input)){
				lastFoundActor = getBooleanValue(match);
			}
			result = true;
		}
		return result;			
	};
	
	@Override
    public boolean onStart() {
    	super.onStart();
    	// A model position takes precedence over an actor: it is converted once, and the flags are
    	// flipped so the rest of the step sees a widget position.
    	if(staticPositionModelDefined){
			UnitViewManager uvm = mySequence.goToUtil.getModel().getUnitViewManager();
    		staticPositionWidgetDefined = true;
    		staticPositionModelDefined = false;
    		// Both model values are copied first because staticPositionX is overwritten before
    		// modelToWidgetY needs the original x.
    		float modelX = staticPositionX;
    		float modelY = staticPositionY;
    		staticPositionX = uvm.modelToWidgetX(modelX, modelY);
    		staticPositionY = uvm.modelToWidgetY(modelX, modelY);
    	}else if(!lastFoundActor && !componentNameDefined) {
    		// no actor given: fixed position or unit is required
    		if(!staticPositionWidgetDefined){
				// With no actor and no widget position, a unit is required; returning false
				// reports that the start failed.
				if(findUnit() == null){
	    			return false;
	    		}
			}
    	} else {
    		// Marked as defined even when the actor lookup fails, so the previously stored
    		// position (0,0 after cleanup) stays in use.
    		staticPositionWidgetDefined = true;
    		if(lastFoundActor) {
				actor = mySequence.goToUtil.getLastFoundActor();
			} else {
				actor = mySequence.goToUtil.actorPathParser.findActorByName(componentName);
				if(actor != null){
					// Only a freshly found actor is stored, so a later step using lastFoundActor
					// can reuse it.
					mySequence.goToUtil.setLastFoundActor(actor);
				}
			}
    		if (actor != null){
        		Rectangle r = ActorHelper.calculateBounds(actor);
        		// Centre of the actor's bounds: x 100 with width 40 gives 120, and y 50 with
        		// height 20 gives 60.
        		staticPositionX = r.getX() + r.getWidth() / 2;
        		staticPositionY = r.getY() + r.getHeight() / 2;
    		} else {
                if (terminateIfNotFound) {
                    // Drops the sequence's remaining steps before completing this one; true is
                    // returned so the caller does not treat the start as failed.
                    mySequence.steps.clear();
                    mySequence.goToUtil.stepComplete(this);
                    return true;
                }
        	}
    	}
    	return true;
    }
    
	@Override
	public void onCleanUp() {
		super.onCleanUp();
		staticPositionX = 0;
		staticPositionY = 0;
		staticPositionWidgetDefined = false;
		staticPositionModelDefined = false;
		componentName = null;
		componentNameDefined = false;
		actorTrackEnabled = false;
		actor = null;
		includeInvisibleActors = false;
		terminateIfNotFound = false;
		lastFoundActor = false;
	}
	
	public void setStaticPositionWidget(float posX, float posY) {
    	staticPositionX = posX;
    	staticPositionY = posY;
    	staticPositionWidgetDefined = true;
    }

	public void setStaticPositionModel(float posX, float posY) {
    	staticPositionX = posX;
    	staticPositionY = posY;
    	staticPositionModelDefined = true;
    }

	public void setComponentName(String componentName) {
		this.componentName = componentName;
		componentNameDefined = true;
	}

	@Override
	public String toString() {
		String result = super.toString();
		if (staticPositionModelDefined) {
			result += ", staticPosModel=" + staticPositionX + "|" + staticPositionY + ", ";
		}
		if(staticPositionWidgetDefined) {
			result += ", staticPosWidget=" + staticPositionX + "|" + staticPositionY + ", ";
		}
		if(componentNameDefined) {
			result += ", component="+componentName;
		}
		return result;
	}

}
