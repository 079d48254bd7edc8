/*
 * Configures a pointer animation from name/value parameters, on top of the positioning parameters
 * handled by the parent chain. applyParameter stops with false when the parent chain rejects the
 * name. Otherwise it fills tap scale and speed, animation type, angle, the skip flag and the
 * widget and swipe offsets. Each call applies one parameter, so a "type" applied after
 * "swipeOffsetWidget" replaces the swipe type that key forces.
 */
package com.cm.gfarm.api.zoo.model.scripts;

import lorvario.util.math.PointFloat;

public class PlayPointerAnimationScript extends PositionableScript {
	
	protected static final String PARAM_TAP_SCALE = "tapScale";		
	protected static final String PARAM_TAP_SPEED = "tapSpeed";
	protected static final String PARAM_SHOW_CLICK = "showClick";
	protected static final String PARAM_ANIMATION_TYPE = "type";
	protected static final String PARAM_ANIMATION_ANGLE = "angle";
	protected static final String PARAM_OFFSET_WIDGET = "offsetWidget";
	protected static final String PARAM_SWIPE_OFFSET_WIDGET = "swipeOffsetWidget";
	
	public float offsetX;	
	public float offsetY;
	
	public float swipeOffsetX;	
	public float swipeOffsetY;
	
	public float tapAnimationSpeed = 1.0f;
	public float tapAnimationScale = 1.0f;
	public AnimationType animationType = AnimationType.tap;
	/**
	 * Stays null until a "showClick" parameter arrives; an empty value for that key counts as
	 * true.
	 */
	public Boolean skipAnimation;
	public float angle = 0;
	
	public float offsetBoundingBoxPercentX;
	public float offsetBoundingBoxPercentY;
	
	@Override
	public boolean applyParameter(String name, String value) {
		if (!super.applyParameter(name, value)) {
			return false;
		}
		
		if (PARAM_SHOW_CLICK.equals(name)) {
			skipAnimation = getBooleanValue(value);
		} else if(PARAM_TAP_SCALE.equals(name)){
			tapAnimationScale = Float.valueOf(value);
		} else if(PARAM_TAP_SPEED.equals(name)){
			tapAnimationSpeed = Float.valueOf(value);
		} else if(PARAM_ANIMATION_TYPE.equals(name)){
			// valueOf is case-sensitive and throws IllegalArgumentException for a name outside the
			// enum.
			animationType = AnimationType.valueOf(value);
		} else if(PARAM_ANIMATION_ANGLE.equals(name)){
			angle = Float.valueOf(value);
		} else if(PARAM_OFFSET_WIDGET.equals(name)){
			PointFloat pf = parsePointFloat(value);
			if(pf != null) 
				setOffsetWidget(pf.x, pf.y);
		} else if(PARAM_SWIPE_OFFSET_WIDGET.equals(name)){
			// A value like "40,-20" sets both offset pairs to (40, -20) and switches the type to
			// swipe; a value without a separating comma is ignored.
			PointFloat pf = parsePointFloat(value);
			if(pf != null){ 
				setOffsetWidget(pf.x, pf.y);
				setSwipeOffsetWidget(pf.x, pf.y);
				animationType = AnimationType.swipe;
			}
		}
		
		return true;
	}
	
	public void setSwipeOffsetWidget(float offsetX, float offsetY) {
		this.swipeOffsetX = offsetX;
		this.swipeOffsetY = offsetY;
	}
	
	public void setOffsetWidget(float offsetX, float offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public enum AnimationType {
		tap, hold, swipe, arrow, onlyArrow;
	}
	
}
