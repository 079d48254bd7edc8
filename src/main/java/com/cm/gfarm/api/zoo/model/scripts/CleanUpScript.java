/*
 * Records which kinds of state a cleanup should clear (block input, pointers, unit and shade),
 * each as a flag that starts false.
 */
package com.cm.gfarm.api.zoo.model.scripts;

public class CleanUpScript extends Script {

    protected static final String PARAM_CLEAN_UP_BLOCK_INPUT = "blockInput";
    protected static final String PARAM_CLEAN_UP_POINTERS = "pointers";
    protected static final String PARAM_CLEAN_UP_UNIT = "unit";
    protected static final String PARAM_CLEAN_UP_SHADE = "shade";

    public boolean cleanUpBlockInput = false;
    public boolean cleanUpPointers = false;
    public boolean cleanUpUnit = false;
    public boolean cleanUpShade = false;

    @Override
    public boolean applyParameter(String pname, String value) {
        // The presence of a key alone sets its flag; the value, even "false", is ignored. The pair
        // still goes to Script.applyParameter, whose answer is returned.
        if (PARAM_CLEAN_UP_BLOCK_INPUT.equals(pname)) {
            cleanUpBlockInput = true;
        } else if (PARAM_CLEAN_UP_POINTERS.equals(pname)) {
            cleanUpPointers = true;
        } else if (PARAM_CLEAN_UP_UNIT.equals(pname)) {
            cleanUpUnit = true;
        } else if (PARAM_CLEAN_UP_SHADE.equals(pname)) {
            cleanUpShade = true;
        }
        return super.applyParameter(pname, value);
    }

}
