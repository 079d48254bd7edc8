package com.cm.gfarm.api.zoo.model.pointers;

/**
 * Trigger infos may name one; no constant is used yet.
 */
public enum PointerObjsVar {
}
