/*
 * Names the popup type to close, read from the view key by PopupType.valueOf. Every parameter is
 * accepted, and no pair reaches Script.
 */
package com.cm.gfarm.api.zoo.model.scripts;

public class ClosePopupScript extends Script {

    private static final String PARAM_VIEW_TYPE = "view";
    
    public PopupType view;

    @Override
    public boolean applyParameter(String pname, String value) {
        if (PARAM_VIEW_TYPE.equals(pname)) {
            view = PopupType.valueOf(value);
        }
        return true;
    }

}
