/*
 * Configuration record for the cats event; CatsEvent and the controller read the witch visitor,
 * bubble and sanctuary building ids from it, and the other fields hold ranges, counts and timings.
 */
package com.cm.gfarm.api.zoo.model.events.cats;

import lorvario.util.lang.AbstractIdEntity;

public class CatsEventInfo extends AbstractIdEntity {

    public String   witchVisitorId;

    public String   witchBubbleId;

    public String   sanctuaryBuildingId;

    public int      witchSanctuaryRange;

    public int      witchActionsMax;

    public float[]  witchActionInterval;

    public float    witchSecondAnimation;

    public String[] witchActionIds;

    public float[]  witchActionDurations;

    public float    catsPurchaseItemsTime;

    public float[]  catsPurchaseItemsDelay;

    public float    catsPurchaseItemsMove;
}
