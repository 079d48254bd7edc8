/*
 * An id entity that can be run as a Runnable; its run body is empty.
 */
package com.cm.gfarm.api.zoo.model.pets.kennels;

import lorvario.util.lang.AbstractIdEntity;

public class KennelPetIncubator extends AbstractIdEntity implements Runnable {

    @Override
    public void run() {
    }
}
