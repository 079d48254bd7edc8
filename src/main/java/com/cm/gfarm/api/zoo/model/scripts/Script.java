/*
 * Base of all scripts: maps its class to a ScriptType, reads the shared input-handling parameters
 * and offers boolean and point parsing to subclasses. Subclass applyParameter overrides call up to
 * this one, which accepts any name.
 */
package com.cm.gfarm.api.zoo.model.scripts;

import com.badlogic.gdx.utils.Disposable;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.math.PointFloat;

public abstract class Script extends AbstractEntity implements Disposable {

    /**
     * Shared across all instances and calls: each parse overwrites and returns this same object,
     * so callers copy x and y before parsing again.
     */
    private static final PointFloat tmp = new PointFloat();

    public ScriptParser scriptParser;
    
	public ScriptBatch.InputHandling inputHandling = null;

    protected static final String PARAM_INPUT_HANDLING = "input";

    protected static final String PARAM_RESTORE_PREVIOUS_INPUT_ON_FINISH = "restorePreviousInputOnFinish";

    public boolean restorePreviousInputHandlingOnFinish = true;

    public final ScriptType getType() {
        return ScriptType.get(getClass());
    }

    @Override
    public void dispose() {
    }

    public boolean applyParameter(String name, String value) {
        if (PARAM_INPUT_HANDLING.equals(name)) {
            inputHandling = ScriptBatch.InputHandling.valueOf(value);
        } else if (PARAM_RESTORE_PREVIOUS_INPUT_ON_FINISH.equals(name)) {
            restorePreviousInputHandlingOnFinish = Boolean.valueOf(value);
        }
        return true;
    }
    
    protected boolean getBooleanValue(String value) {
		// A null or empty value is read as true, so a bare flag enables it; values such as "no" or
		// "1" give false.
		return value == null || value.length() == 0 ? true :  Boolean.valueOf(value);
	}
    
    protected PointFloat parsePointFloat(String txt) {
		int idx = txt.indexOf(',');
		if (idx > 0) {
			String s1 = txt.substring(0, idx);
			String s2 = txt.substring(idx + 1, txt.length());
			float f1 = Float.valueOf(s1);
			float f2 = Float.valueOf(s2);
			tmp.set(f1, f2);
			return tmp;
		}
		return null;
	}   
    
}
