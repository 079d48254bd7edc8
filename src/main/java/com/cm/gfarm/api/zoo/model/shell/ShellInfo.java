/*
 * Holds shell settings as public fields with no logic of its own: production capacity and
 * duration, watering token price and the quest, zoo and bubble ids tied to watering, camera
 * offsets for the expanded and collapsed view, visitor ids, check delays, visit probabilities and
 * pearl position offsets.
 */
package com.cm.gfarm.api.zoo.model.shell;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.math.PointInt;

public class ShellInfo extends AbstractIdEntity {

	public SecuredInt				shellProductionCapacity;
	public float 					shellProductionDuration;
	public SecuredInt 				shellWateringTokenPrice;
	public String					shellWateringNpcQuestId;
	public String					shellWateringNpcZooId;
	
	@Deprecated
	public PointInt 				helpRequestVisitorSpot;
	
	public String      				shellWateringHelpRequestBubbleId;	
	public String 					shellFakeProductionTutorialStepId;

    public float                    cameraCenterOffsetExpanded;
    public float                    cameraCenterOffsetCollapsed;

	public String[] 				shellVisitorIds;
	
	/**
	 * Both delays are plain floats; nothing here fixes their unit.
	 */
	public float					wateringTicketCheckDelay;
	public float					helpNeededCheckDelay;
	
	public float 					shellVisitedZooProductionProbability;
    public float                    firstPearlsProductionDuration;
    public float                    shellVisitedZooWateringProbability;
    
    public float pearlPositionOffsetX;
    public float pearlPositionOffsetY;
    
}
