package com.cm.gfarm.api.zoo.model.visits;

import lorvario.util.lang.AbstractEntity;

public class VisitsInfo extends AbstractEntity {

    public float busStopPopUpFadeOutDuration;

    public float busStopPopUpCameraZoomDuration;

    /**
     * Measured from the start of the bus sequence, not added to the fade and zoom durations.
     */
    public float busStopPopUpBusMovementDuration;
    
    public float visitingButtonsActivationDelay;
    
    public float visitingButtonsActivationDuration;
    
    /**how much delay should be arranged till next help popup is displayed
     * */
    public float visitingButtonsNewHelpDelay = 1;

    /**
     * Random-zoo tries when a visit is requested without an id.
     */
    public int maxBrokenZooStateAttempts;
    
    public String visitGotoSteps;

    public float awaitingRatingResponse;

}
