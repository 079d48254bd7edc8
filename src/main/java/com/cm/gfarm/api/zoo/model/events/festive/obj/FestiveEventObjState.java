/*
 * States of a festive object: still in flight or already collected.
 */
package com.cm.gfarm.api.zoo.model.events.festive.obj;

public enum FestiveEventObjState {
    flying,
    collected,
    
    ;
}
