/*
 * Holds a condition filter and a nested batch of scripts, both built through scriptParser while
 * parameters are applied, and disposes both when it is released.
 */
package com.cm.gfarm.api.zoo.model.scripts;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.scripts.filter.Filter;

public class IfUnitMatchScript extends UnitBasedScript {

    protected static final String PARAM_NAME_CONDITION = "condition";
    public Filter condition;

    protected static final String PARAM_NAME_EXECUTE = "execute";
    public Array<Script> execute;

    @Override
    public boolean applyParameter(String pname, String value) {
        if (PARAM_NAME_CONDITION.equals(pname)) {
            Filter filter = scriptParser.filterParser.getFilter(value);
            // An unknown filter rejects the pair with false and keeps any earlier condition.
            if (filter == null) {
                return false;
            }
            this.condition = filter;

        } else if (PARAM_NAME_EXECUTE.equals(pname)) {
            // Each execute key replaces the batch with a new array. The parser's result is
            // returned directly, so UnitBasedScript never sees this key.
            execute = new Array<>();
            return scriptParser.parseScriptBatch(value, execute);
        }
        return super.applyParameter(pname, value);
    }

    @Override
    public void dispose() {
        // The condition and every nested script are disposed and their fields set to null, so a
        // second dispose call skips them before reaching the superclass.
        if (condition != null) {
            condition.dispose();
        }
        condition = null;
        if (execute != null) {
            for(Script s :execute) {
                s.dispose();
            }
            execute = null;
        }
        super.dispose();
    }
}
