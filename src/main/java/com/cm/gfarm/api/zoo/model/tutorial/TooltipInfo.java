/*
 * Tooltip data looked up by id, holding a visitor string, optional alignment values, and
 * id-derived text.
 */
package com.cm.gfarm.api.zoo.model.tutorial;

import lorvario.util.lang.AbstractIdEntity;

public class TooltipInfo extends AbstractIdEntity {

    public String visitor;

    public Float halign;

    public Float valign;

    public CharSequence getText() {
        return getIdAwareMessage("text");
    }

}
