/*
 * Fixed set of habitat kinds, each a plain constant.
 */
package com.cm.gfarm.api.building.model;

public enum HabitatType {

    DESERT,

    FOREST,

    JUNGLE,

    MOUNTAIN,

    PLAIN,

    POLAR,

    SWAMP,

}
