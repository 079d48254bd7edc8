package com.cm.gfarm.api.zoo.model.events.witch.cloudmachine;

public enum WitchCloudMachineState {
    
    /**
     * Initial state and the state after clear. It is left only through activate.
     */
    disabled,
    
    /** Ready for start */
    pending,
    
    /** Matching trash till time end or reach match counter */
    active,
    
    /** Cooldown timer */
    cooldown,
    
    /** Time end event state.
     * If the limit was reached, the counter is replaced with the overhead
     */
    end;
    
}
