/*
 * A data-only entity with no methods of its own. Other code reads its public fields for the level
 * gate, interval, price expression and scheduled time of updates.
 */
package com.cm.gfarm.api.zoo.model.curiosity;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.xpr.Xpr;

public class CuriosityInfo extends AbstractEntity {

    public Xpr          updatePrice;
    
    public int          unlockLevel;
    
    public int          updateInterval;
    
    /** 
     * Scheduled update time, hours part.
     */
    public int updateHour;
    
    /** 
     * Scheduled update time, minutes part.
     */
    public int updateMinute;

    public SecuredInt updateExtraDelay;

}
