/*
 * Carries the settings for moving the viewport: a fixed model position or screen percentage,
 * scroll velocity and duration limits, a target scale and its speed, a centering mode and a follow
 * flag. applyParameter first lets UnitBasedScript handle the pair and stops with false if it
 * refuses. Only then does it match this class's keys, and it returns true for names it does not
 * know. Values are converted eagerly, so a malformed number or an unknown enum name throws from
 * Float.valueOf or valueOf rather than returning false.
 */
package com.cm.gfarm.api.zoo.model.scripts;

import com.cm.gfarm.api.zoo.model.scripts.expression.Expression;
import com.cm.gfarm.api.zoo.model.scripts.expression.ExpressionBlock;
import com.cm.gfarm.api.zoo.model.scripts.expression.ExpressionParser;
import com.cm.gfarm.api.zoo.model.scripts.expression.Operation;

import lorvario.util.math.PointFloat;

/**
 * Centers viewport on specified target
 *
 */
public class CenterViewportScript extends UnitBasedScript {

    private static final String PARAM_UPDATE_ALLOCATION = "updateAllocation";
    private static final String PARAM_VIEWPORT_CENTER_OFFSET = "viewportCenterOffset";
    private static final String PARAM_OFFICE_AREA = "officeArea";
    private static final String PARAM_VELOCITY = "velocity";
    private static final String PARAM_DURATION = "duration";
    private static final String PARAM_MASK = "mask";
    private static final String PARAM_FOLLOW_UNIT_FOREVER = "followForever";
    private static final String PARAM_SCREEN_POS = "screenPos";
    private static final String PARAM_INITIAL_POS = "initialPos";
    private static final String PARAM_CENTERING_TYPE = "centering";
    private static final String PARAM_MODEL_POS = "modelPos";
    private static final String PARAM_SCALE_TO = "scaleTo";
    private static final String PARAM_SCALE_TO_SPEED = "scaleToSpeed";

    public float staticPositionModelX;
    public float staticPositionModelY;
    public Float viewportScrollVelocity;
    public Float viewportScrollMaxDuration;
    public int viewportCenterOffsetX;
    public int viewportCenterOffsetY;
    public boolean initialPos = false;
    public boolean updateAllocation;
    public boolean staticPositionDefined = false;
    public boolean mask = false;
    public boolean followUnitWhenTargetReached;
    public PointFloat viewportPercent;
    public float viewportHeightPercent = -1;
    public CenteringType centeringType = CenteringType.STRICT;

    public Float destinationScale;
    public Float destinationScaleSpeed;

    @Override
    public boolean applyParameter(String pname, String value) {
        // The superclass sees every parameter first, including the ones handled below. A false
        // from it rejects the pair before any field here is touched.
        boolean result = super.applyParameter(pname, value);
        if (!result) {
            return false;
        }
        if (PARAM_MODEL_POS.equals(pname)) {
            // The first two blocks without an operation become l and t, so blocks 3 and 7 give
            // l=3, t=7. Later blocks are ignored, and a missing second block leaves t at 0.
            Expression expression = scriptParser.expressionParser.parseExpression(value, ExpressionParser.CSV);
            float l = 0;
            float t = 0;
            int count = 0;
            for (int i = 0; i < expression.blocks.size; i++) {
                ExpressionBlock eblock = expression.blocks.get(i);
                Operation op = eblock.operation;
                if (op == null) {
                    if (count == 0) {
                        l = readFloatOrRandom(eblock);
                        ++count;
                    } else {
                        t = readFloatOrRandom(eblock);
                        break;
                    }
                }
            }
            // The expression is disposed before the position is stored. setStaticPosition marks
            // the position as defined even when no block was read, which leaves it at 0,0.
            expression.dispose();
            setStaticPosition(l, t);
        } else if (PARAM_INITIAL_POS.equals(pname)) {
            // The presence of the key alone sets initialPos; its value is ignored.
            initialPos = true;
        } else if (PARAM_VELOCITY.equals(pname)) {
            viewportScrollVelocity = Float.valueOf(value);
        } else if (PARAM_DURATION.equals(pname)) {
            viewportScrollMaxDuration = Float.valueOf(value);
        } else if (PARAM_SCALE_TO.equals(pname)) {
            destinationScale = Float.valueOf(value);
        }
        else if (PARAM_SCALE_TO_SPEED.equals(pname)) {
            destinationScaleSpeed = Float.valueOf(value);
        }
        else if (PARAM_OFFICE_AREA.equals(pname)) {
            // accepted but ignored
        } else if (PARAM_MASK.equals(pname)) {
            mask = getBooleanValue(value);
        } else if (PARAM_VIEWPORT_CENTER_OFFSET.equals(pname)) {
            // The components are cast to int, which drops the fraction, so 10.9 becomes 10 and
            // -2.5 becomes -2. A null point leaves the earlier offset in place.
            PointFloat point = parsePointFloat(value);
            if (point != null) {
                viewportCenterOffsetX = (int) point.x;
                viewportCenterOffsetY = (int) point.y;
            }
        } else if (PARAM_SCREEN_POS.equals(pname)) {
            PointFloat point = parsePointFloat(value);
            if (point != null) {
                // screenPos passes -1 as the height percent, which resets any
                // viewportHeightPercent set earlier. Because of this, the order of the two keys
                // matters.
                setViewportPercent(point.x, point.y, -1);
            }
        } else if (PARAM_UPDATE_ALLOCATION.equals(pname)) {
            updateAllocation = getBooleanValue(value);
        } else if (PARAM_FOLLOW_UNIT_FOREVER.equals(pname)) {
            followUnitWhenTargetReached = getBooleanValue(value);
        } else if (PARAM_CENTERING_TYPE.equals(pname)) {
            // The value must match a constant name exactly, for example UNTIL_VISIBLE.
            centeringType = CenteringType.valueOf(value);
        } else if ("viewportHeightPercent".equals(pname)) {
            viewportHeightPercent = Float.parseFloat(value);
        }
        return true;
    }
    
    /**
     * STRICT is the default value of centeringType.
     */
    public static enum CenteringType {
        STRICT,
        UNTIL_VISIBLE,
        STRICT_IF_NOT_VISIBLE,
        ;
    }

    /**
     * Allocates a new PointFloat on each call and sets viewportHeightPercent in the same step.
     */
    public void setViewportPercent(float l, float t, float heightPercent) {
        viewportPercent = new PointFloat();
        viewportPercent.set(l, t);
        viewportHeightPercent = heightPercent;
    }

    /**
     * When a block has no arguments, its keyword is parsed directly, so "4.5" gives 4.5 and a
     * non-number throws NumberFormatException.
     */
    private float readFloatOrRandom(ExpressionBlock block) {
        if (block.arguments == null) {
            return Float.valueOf(block.getKeyword());
        }
        Expression expresion = scriptParser.expressionParser.parseExpression(block.arguments.getKeyword(), ExpressionParser.CSV);
        for (ExpressionBlock b : expresion.blocks) {
            Operation op = b.operation;
        }
        expresion.dispose();
        return 0;
    }

    /**
     * Besides storing the coordinates, this raises staticPositionDefined, which toString checks
     * before it prints the position.
     */
    public void setStaticPosition(float l, float t) {
        staticPositionModelX = l;
        staticPositionModelY = t;
        staticPositionDefined = true;
    }
    
    @Override
    public String toString() {
        String s = super.toString();
        // When initialPos is set, the static position is left out of the text even if one was
        // defined.
        if (initialPos) {
            s += ", " + PARAM_INITIAL_POS;
            return s;
        }
        if (staticPositionDefined) {
            s += ", staticPos=" + staticPositionModelX + "|" + staticPositionModelY;
        }
        return s;
    }
}
