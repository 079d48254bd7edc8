/*
 * Static slot configuration keyed by id. The id must exactly match a CuriositySlotType constant
 * name, because getSlotType resolves it with valueOf, which throws otherwise, and caches the
 * result.
 */
package com.cm.gfarm.api.zoo.model.curiosity;

import lorvario.util.lang.AbstractIdEntity;

public class CuriositySlotInfo extends AbstractIdEntity {

	private CuriositySlotType slotType;
	
    public int                          unlockLevel;
    
    public int                          historySize;

    /**
     * Slot type resolved lazily from the id.
     */
    public CuriositySlotType getSlotType() {
    	if (slotType == null) {
    		slotType = CuriositySlotType.valueOf(id);
    	}
        return slotType;
    }
    
    public String getHintMessage() {
        return getIdAwareMessage("hint");
    }
    
}
