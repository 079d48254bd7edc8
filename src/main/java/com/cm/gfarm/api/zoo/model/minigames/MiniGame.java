/*
 * A mini game keyed by MiniGameType, with a terminated flag and a terminate call.
 */
package com.cm.gfarm.api.zoo.model.minigames;

import lorvario.util.lang.IdAware;
import lorvario.util.lang.value.MBooleanHolder;

public interface MiniGame extends IdAware<MiniGameType> {
    
    MBooleanHolder getTerminated();
    
    void terminate();

}
