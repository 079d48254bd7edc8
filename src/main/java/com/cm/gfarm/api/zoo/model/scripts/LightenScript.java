/*
 * Holds the options of a positionable script that lightens an area. It stores the size of the lit
 * area and the space that size is measured in, an offset, optional shade bounds, and flags for
 * animation and shading under or over popups. applyParameter defers to PositionableScript first
 * and returns false only when that call does; otherwise it fills fields from the recognised keys
 * and returns true. Each size setter writes sizeX, sizeY and positioningType together, so the
 * three fields stay consistent.
 */
package com.cm.gfarm.api.zoo.model.scripts;

import java.util.StringTokenizer;

import lorvario.util.math.PointFloat;

/**
 * Lightens scene around specified model area (Or (x,y) position)
 *
 */
public class LightenScript extends PositionableScript {
	
	protected static final String PARAM_WIDGET_SIZE = "widgetSize";
	protected static final String PARAM_MODEL_SIZE = "modelSize";
	protected static final String PARAM_OFFSET_X = "offsetX";
	protected static final String PARAM_OFFSET_Y = "offsetY";
	protected static final String PARAM_SHADE_BOUNDS_PERCENT = "shadeBoundsPercent";
    protected static final String PARAM_SKIP_ANIMATION = "skipAnimation";
    protected static final String PARAM_SHADE_UNDER_POPUPS = "shadeUnderPopups";
    protected static final String PARAM_SHADE_OVER_POPUPS = "shadeOverPopups";
	
	public float sizeX = -1;
	public float sizeY = -1;
	public PositioningType positioningType = PositioningType.positionModel;
	public float offsetX;
	public float offsetY;
	
    public boolean skipAnimation = false;
    public boolean shadeUnderPopups = false;
    public boolean shadeOverPopups = false;
	
	public float shadeBoundsX = -1;
	public float shadeBoundsY = -1;
	public float shadeBoundsWidth = -1;
	public float shadeBoundsHeight = -1;

	@Override
	public boolean applyParameter(String pname, String value) {
		// When the superclass rejects a pair, every key below is skipped and none of these fields
		// change.
		if (!super.applyParameter(pname, value))
			return false;
		
		// modelSize and widgetSize share sizeX and sizeY, so whichever key comes last decides both
		// the size and positioningType.
		if (PARAM_MODEL_SIZE.equals(pname)) {
			PointFloat point = parsePointFloat(value);
			if (point != null)
				setSizeModel(point.x, point.y);
			
		} else if (PARAM_WIDGET_SIZE.equals(pname)) {
			PointFloat point = parsePointFloat(value);
			if (point != null)
				setSizeWidget(point.x, point.y);
			
		} else if (PARAM_OFFSET_X.equals(pname)) {
			offsetX = Float.valueOf(value);
			
		} else if (PARAM_OFFSET_Y.equals(pname)) {
			offsetY = Float.valueOf(value);
			
		} else if (PARAM_SHADE_BOUNDS_PERCENT.equals(pname)) {
            // Values are assigned by position, so "10,20,50,40" sets x=10, y=20, width=50,
            // height=40. With fewer values, the missing components keep their current values (-1
            // unless set earlier), and a non-number throws.
            int i = 0;
            StringTokenizer tokenizer = new StringTokenizer(value, ",");
            while (tokenizer.hasMoreTokens()) {
                switch (i++) {
                case 0: shadeBoundsX = (Float.valueOf(tokenizer.nextToken())); break;
                case 1: shadeBoundsY = (Float.valueOf(tokenizer.nextToken())); break;
                case 2: shadeBoundsWidth = (Float.valueOf(tokenizer.nextToken())); break;
                case 3: shadeBoundsHeight = (Float.valueOf(tokenizer.nextToken())); break;
                // extra values are skipped
                default: tokenizer.nextToken(); break;
                }
            }
        } else if (PARAM_SKIP_ANIMATION.equals(pname)) {    
            skipAnimation = getBooleanValue(value);
        } else if (PARAM_SHADE_UNDER_POPUPS.equals(pname)) {    
            shadeUnderPopups = getBooleanValue(value);
        } else if (PARAM_SHADE_OVER_POPUPS.equals(pname)) {    
            shadeOverPopups = getBooleanValue(value);
		}
		
		return true;
	}

	/**
	 * Sizes given through this setter are measured in widget space.
	 */
	public void setSizeWidget(float x, float y) {
		sizeX = x;
		sizeY = y;
		positioningType = PositioningType.positionWidget;
	}
	
	public void setSizeModel(float x, float y) {
		sizeX = x;
		sizeY = y;
		positioningType = PositioningType.positionModel;
	}
	
	public void setSizeToBoundingBounds(float x, float y) {
		sizeX = x;
		sizeY = y;
		positioningType = PositioningType.positionView;
	}
	
	/**
	 * The square form and the rectangular form both select positionView; for example,
	 * setSizeToBoundingBounds(5) gives sizeX = sizeY = 5.
	 */
	public void setSizeToBoundingBounds(float r) {
		sizeX = r;
		sizeY = r;
		positioningType = PositioningType.positionView;
	}

	public float getOffsetX() {
		return offsetX;
	}
	
	public float getOffsetY() {
		return offsetY;
	}
	
	@Override
	public String toString() {
		String s = super.toString();
		s += ", " + positioningType + "=" + sizeX + "|" + sizeY;
		// Shade bounds are printed when any one component is non-negative. All four start at -1,
		// so they are printed only after shadeBoundsPercent has been given.
		if (shadeBoundsX >= 0 || shadeBoundsY >= 0 || shadeBoundsWidth >= 0 || shadeBoundsHeight >= 0) {
		    s += ", shadeBounds=" + shadeBoundsX + "|" + shadeBoundsY + "|" + shadeBoundsWidth + "|" + shadeBoundsHeight;
		}
		// The offset is printed only when either component is non-zero.
		if (offsetX != 0 || offsetY != 0)
			s += ", offset=" + offsetX + "|" + offsetY;
		
		return s;
	}
	
}
