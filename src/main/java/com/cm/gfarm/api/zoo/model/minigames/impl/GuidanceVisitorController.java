/*
 * Visitor controller for guidance. After each base update it pauses the visitor's remaining time,
 * forces a neutral mood and stops the visitor.
 */
package com.cm.gfarm.api.zoo.model.minigames.impl;

import com.cm.gfarm.api.zoo.model.visitors.Visitor;
import com.cm.gfarm.api.zoo.model.visitors.VisitorMood;
import com.cm.gfarm.api.zoo.model.visitors.impl.AbstractVisitorController;

public class GuidanceVisitorController extends AbstractVisitorController {
    
    @Override
    public void update(Visitor visitor) {
        super.update(visitor);
        
        visitor.remainingTimePaused = true;
        visitor.mood.set(VisitorMood.NEUTRAL);
        
        visitor.stop();
    }

}
