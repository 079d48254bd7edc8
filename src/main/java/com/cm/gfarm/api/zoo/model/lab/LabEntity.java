/*
 * Base for lab model objects that keeps a transient reference to the owning lab, which reset
 * clears.
 */
package com.cm.gfarm.api.zoo.model.lab;

import lorvario.util.lang.AbstractEntity;

abstract public class LabEntity extends AbstractEntity {

    public transient Lab lab;

    @Override
    public void reset() {
        super.reset();
        lab = null;
    }
}
