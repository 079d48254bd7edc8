/*
 * Stores the resource type given by scrollTo, parsed with ResourceType.valueOf. Every parameter,
 * scrollTo included, is forwarded to WaitForPopupScript, and its result is returned.
 */
package com.cm.gfarm.api.zoo.model.scripts;

import com.cm.gfarm.api.player.model.ResourceType;

/**
 * Opens purchase dialog, optionally scrolled to a resource type
 *
 */
public class OpenPurchaseDialogScript extends WaitForPopupScript {

    static final String PARAM_SCROLL_TO = "scrollTo";

    public ResourceType scrollTo;
    @Override
    public boolean applyParameter(String pname, String value) {
        if (PARAM_SCROLL_TO.equals(pname)) {
            scrollTo = ResourceType.valueOf(value);
        }
        return super.applyParameter(pname, value);
    }
}
