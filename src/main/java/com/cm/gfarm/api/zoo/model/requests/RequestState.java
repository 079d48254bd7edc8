/*
 * Each state carries two flags: orphan is set for FULFILLED, TIMEOUT and CANCEL, and bubble for
 * ACTIVE and RELOCATION, the states Request.isActive accepts.
 */
package com.cm.gfarm.api.zoo.model.requests;

/**
 * Zoo request state.
 */
public enum RequestState {
    
    DRAFT(false, false), 
    
    ACTIVE(false, true), 
    
    FULFILLED(true, false),

    TIMEOUT(true, false), 
    
    CANCEL(true, false), 
    
    RELOCATION(false, true);
    
    public final boolean orphan;
    
    public final boolean bubble;

    private RequestState(boolean orphan, boolean bubble) {
        this.orphan = orphan;
        this.bubble = bubble;
    }
    
}
