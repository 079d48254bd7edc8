/*
 * Reads the mode key into a CuriosityShopMode by constant name, which throws on an unknown name,
 * and passes every pair on to Script.
 */
package com.cm.gfarm.api.zoo.model.scripts;

import com.cm.gfarm.api.zoo.model.curiosity.CuriosityShopMode;

public class OpenCuriosityShopModeScript extends Script {

    protected static final String PARAM_NAME_MODE = "mode";
    public CuriosityShopMode curiosityShopMode;

    @Override
    public boolean applyParameter(String pname, String value) {
        if (PARAM_NAME_MODE.equals(pname)) {
            curiosityShopMode = CuriosityShopMode.valueOf(value);
        }
        return super.applyParameter(pname, value);
    }

}
