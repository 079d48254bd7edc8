/*
 * Pausable script that, while its parameters are applied, stores a lab slot id, a slot list actor
 * name and a breeding flag. Each parameter, recognised or not, is still passed to the superclass,
 * and the superclass result is returned.
 */
package com.cm.gfarm.api.zoo.model.scripts;

/**
 * Pauses until user selects the parents animals
 */
public class WaitForLabParentSelectedScript extends PausableScript
{

    protected static final String   PARAM_SLOT                  = "slot";
    protected static final String   PARAM_SLOT_LIST_ACTOR       = "actor";
    protected static final String   PARAM_MUST_ENABLE_BREEDING  = "mustEnableBreeding";

    public String   slotId;
    public String   slotActorName;
    /**
     * Stays false unless a mustEnableBreeding parameter is applied.
     */
    public boolean  mustEnableBreeding = false;

    @Override
    public ScriptParser.ScriptType gettype() {
        return ScriptParser.ScriptType.waitForLabParentSelected;
    }

    /**
     * Names other than the three constants leave all three fields untouched.
     */
    @Override
    public boolean applyParameter(String name, String value) {
        if (PARAM_SLOT.equals(name)) {
            slotId = value;
        } else if (PARAM_SLOT_LIST_ACTOR.equals(name)) {
            this.slotActorName = value;
        } else if (PARAM_MUST_ENABLE_BREEDING.equals(name)) {
            this.mustEnableBreeding = getBooleanValue(value); 
        }

        return super.applyParameter(name, value);
    }
}
