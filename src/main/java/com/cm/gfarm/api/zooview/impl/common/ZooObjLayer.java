/*
 * Layers a unit's renderers are assigned to; TaskProgressViewAdapter adds its bar on BUBBLE and
 * searches BUBBLE for a bubble to attach to.
 */
package com.cm.gfarm.api.zooview.impl.common;

public enum ZooObjLayer {
    BeforeOBJ,
    OBJ,
    MASK,
    SPECIES,
    BUBBLE
}
