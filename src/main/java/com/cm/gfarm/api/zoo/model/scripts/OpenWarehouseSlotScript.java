/*
 * Selects a warehouse section and slot id, and holds a fallback batch of scripts parsed from the
 * noslot key, which dispose releases.
 */
package com.cm.gfarm.api.zoo.model.scripts;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlotType;

public class OpenWarehouseSlotScript extends Script {

    protected static final String PARAM_NAME_SECTION = "section";
    protected static final String PARAM_NAME_SLOT = "slot";
    protected static final String PARAM_NAME_NO_SLOT = "noslot";

    public WarehouseSlotType warehouseSlotType; 
    public String slotId;
    public Array<Script> noSlotFallback;
    
    @Override
    public boolean applyParameter(String pname, String value) {
        // These checks are separate ifs rather than else-ifs, so a pair runs through every one
        // that applies.
        if (PARAM_NAME_SECTION.equals(pname)) {
            warehouseSlotType = WarehouseSlotType.valueOf(value);
        }
        if (PARAM_NAME_SLOT.equals(pname)) {
            this.slotId = value;
        }
        if (PARAM_NAME_NO_SLOT.equals(pname)) {
        	noSlotFallback = new Array<Script>();
        	// noslot returns the parser's result at once, which skips the bare-name rule below and
        	// the superclass.
        	return scriptParser.parseScriptBatch(value, noSlotFallback);
        }
        
        // a bare parameter name is taken as the section type
        if (value == null) {
            // For example, a bare token that names a section constant sets warehouseSlotType,
            // while any other bare name makes valueOf throw.
            warehouseSlotType = WarehouseSlotType.valueOf(pname);
        }
        return super.applyParameter(pname, value);
    }

    @Override
    public void dispose() {
    	// Each fallback script is disposed and the array set to null, so a repeated dispose skips
    	// this loop.
    	if (noSlotFallback != null) {
    		for(Script s : noSlotFallback) {
    			s.dispose();
    		}
    		noSlotFallback = null;
    	}
    	super.dispose();
    }
}
