/*
 * Fixed set of decoration kinds, each a plain constant.
 */
package com.cm.gfarm.api.building.model;

public enum DecorationType {

    FLOWERS,
    FURNITURE,
    FENCES,

}
