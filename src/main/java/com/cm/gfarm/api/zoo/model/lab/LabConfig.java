/*
 * Lab setup holding a child species id and a start price, where -1 marks the price as unset; reset
 * restores both.
 */
package com.cm.gfarm.api.zoo.model.lab;

public class LabConfig extends LabEntity {

    public String childSpeciesId;
    public int startPrice = -1;

    @Override
    public void reset() {
        super.reset();
        childSpeciesId = null;
        startPrice = -1;
    }
}
