package com.cm.gfarm.api.zoo.model.visitors;

/**
 * Not in lifecycle order: DRAFT is the state of a new visitor though listed second.
 */
public enum VisitorState {
    //just active, not started dialog yet
    ACTIVATING_BUILDING, 
    
    // new just created
    DRAFT,
    
    // scheduled for remove
    LEAVING,
    
    //disappearing
    REMOVING, 
    
    //just standing, ready to walk around
    STOPPED, 
    
    // has target unit
    TARGETING,
    
    // walking between objects
    WALKING, 
    
    DIALOG_IN_PROGRESS
}
