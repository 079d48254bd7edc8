/*
 * Adds a popup type, read from the view key by constant name, to the options of
 * WaitForPopupScript, which still receives every pair.
 */
package com.cm.gfarm.api.zoo.model.scripts;

public class OpenPopupScript extends WaitForPopupScript {

    private static final String PARAM_VIEW_TYPE = "view";
    
    public PopupType view;

    @Override
    public boolean applyParameter(String pname, String value) {
        if (PARAM_VIEW_TYPE.equals(pname)) {
            view = PopupType.valueOf(value);
        }
        return super.applyParameter(pname, value);
    }

}
