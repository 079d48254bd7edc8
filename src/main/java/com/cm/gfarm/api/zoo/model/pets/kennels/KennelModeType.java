/*
 * Lists the modes a kennel view can show.
 */
package com.cm.gfarm.api.zoo.model.pets.kennels;

public enum KennelModeType {

    MOODS,
    SKINS,
    INFO,
    EVOLUTION,
    INCUBATION,

}
