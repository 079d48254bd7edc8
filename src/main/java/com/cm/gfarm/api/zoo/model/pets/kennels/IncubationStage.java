/*
 * Selectable entry that pairs a static IncubationInfo with an observable selected flag starting
 * false; toString reads info.id, so info must be set before printing.
 */
package com.cm.gfarm.api.zoo.model.pets.kennels;

import com.cm.gfarm.api.species.model.info.IncubationInfo;

import lorvario.util.lang.Selectible;
import lorvario.util.lang.value.MBooleanHolder;

public class IncubationStage implements Selectible {

    /**
     * static info
     */
    public IncubationInfo info;
    
    public final MBooleanHolder selected = new MBooleanHolder(false);

    @Override
    public String toString() {
        return "[" + "info=" + info.id + "]";        
    }

    @Override
    public MBooleanHolder getSelected() {
        return selected;
    }

}
