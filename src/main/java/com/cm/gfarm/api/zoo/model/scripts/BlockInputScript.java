/*
 * Holds the input-blocking options of a positionable script, filled from named string parameters.
 * applyParameter matches the parameter name against one flag's key and converts the value with
 * getBooleanValue. It then hands the same pair to the superclass, whose answer becomes the result.
 * Flags that are not given keep their field defaults: blockViewportPan and
 * disableLongPressOnNonGrayed start true, and the other flags start false.
 */
package com.cm.gfarm.api.zoo.model.scripts;

public class BlockInputScript extends PositionableScript {

    protected static final String PARAM_NAME_ALL_ACTORS = "allActors";
    protected static final String PARAM_NAME_GAMEFIELD_ONLY = "gameFieldOnly";
    protected static final String PARAM_NAME_BLOCK_VIEWPORT_PAN = "blockViewportPan";

    protected static final String PARAM_GAMEFIELD_HARD_BLOCK = "gameFieldHardBlock";
    protected static final String PARAM_NAME_ACTORS_ONLY = "actorsOnly";
    protected static final String PARAM_DISABLE_TAP_ON_NON_GRAYED = "disableTapOnNonGrayed";
    protected static final String PARAM_DISABLE_LONG_PRESS_ON_NON_GRAYED = "disableLongPressOnNonGrayed";
    protected static final String PARAM_IS_ONLY_ONE_UNIT_CLICK = "isOnlyOneUnitClick";
    
    public boolean disableTapOnNonGrayed = false;
    public boolean disableLongPressOnNonGrayed = true;
    public boolean gameFieldHardBlock = false;
    public boolean blockViewportPan = true;
    public boolean gameFieldOnly = false;
    public boolean actorsOnly = false;
    public boolean allActors = false;
    public boolean isOnlyOneUnitClick = false;

    @Override
    public boolean applyParameter(String pname, String value) {
        // Names match case-sensitively and at most one branch fires. An unknown name leaves every
        // flag unchanged but is still passed on below.
        if (PARAM_NAME_BLOCK_VIEWPORT_PAN.equals(pname)) {
            blockViewportPan = getBooleanValue(value);
        } else if (PARAM_DISABLE_TAP_ON_NON_GRAYED.equals(pname)) {
            disableTapOnNonGrayed = getBooleanValue(value);
        } else if (PARAM_IS_ONLY_ONE_UNIT_CLICK.equals(pname)) {
            isOnlyOneUnitClick = getBooleanValue(value);
        } else if (PARAM_DISABLE_LONG_PRESS_ON_NON_GRAYED.equals(pname)) {
            disableLongPressOnNonGrayed = getBooleanValue(value);
        } else if (PARAM_GAMEFIELD_HARD_BLOCK.equals(pname)) {
            gameFieldHardBlock = getBooleanValue(value);
        } else if (PARAM_NAME_GAMEFIELD_ONLY.equals(pname)) {
            gameFieldOnly = getBooleanValue(value);
        } else if (PARAM_NAME_ACTORS_ONLY.equals(pname)) {
            actorsOnly = getBooleanValue(value);
        } else if (PARAM_NAME_ALL_ACTORS.equals(pname)) {
            allActors = getBooleanValue(value);
        }
        // Returning the superclass result means this class never rejects a pair on its own; any
        // rejection comes from PositionableScript.
        return super.applyParameter(pname, value);
    }
    
    @Override
    public String toString() {
    	// The first three flags are printed with their values. gameFieldOnly and actorsOnly are
    	// printed by name, and only when true. gameFieldHardBlock, allActors and
    	// isOnlyOneUnitClick are not printed.
    	String s = super.toString();
    	s += ", " + PARAM_NAME_BLOCK_VIEWPORT_PAN + "=" + blockViewportPan;
    	s += ", " + PARAM_DISABLE_TAP_ON_NON_GRAYED + "=" + disableTapOnNonGrayed;
    	s += ", " + PARAM_DISABLE_LONG_PRESS_ON_NON_GRAYED + "=" + disableLongPressOnNonGrayed;
    	if (gameFieldOnly)
    		s += ", " + PARAM_NAME_GAMEFIELD_ONLY;
    	if (actorsOnly)
    		s+= ", " + PARAM_NAME_ACTORS_ONLY;
    	return s;
    }
}
