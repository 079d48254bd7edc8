/*
 * The five states a slot's state holder can take; CuriositySlot starts locked.
 */
package com.cm.gfarm.api.zoo.model.curiosity;

public enum CuriositySlotState {
    active,
    locked,
    pending,
    unavailable,
    alreadyHave,
    
}
