/*
 * States of the festive NPC: wandering, performing an action, or walking out.
 */
package com.cm.gfarm.api.zoo.model.events.festive.npc;

public enum FestiveEventNpcState {
    
    walk,
    action,
    leave,   
    
    ;
}
