package com.cm.gfarm.api.zoo.model.vipguidance;

/**
 * Constants follow the VIP from arrival to removal; GUIDANCE_WALK and GUIDANCE_STARE make up the
 * guidance phase.
 */
public enum VipVisitorState {
    //just active, stopped intro not finished
    INTRO, 
    
    // walking but not was in action yet
    WAIT_WALKING, 
    
    // no walking, because of some reactions or showing help
    ACTION, 
    
    // walking and shows help which building he recommends to player
    GUIDANCE_WALK, 
    
    // staring at the player during guidance
    GUIDANCE_STARE, 
    
    // stopped, and leaves
    LEAVING,
    
    //disappearing
    REMOVING, 
    
    
    
}
