/*
 * One attempt in a guidance game, linking a wish to a target point. Its state holder stays null
 * until the attempt is decided, and isSuccess counts only a true value as success.
 */
package com.cm.gfarm.api.zoo.model.minigames.guidance;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Holder;
import lorvario.util.math.PointFloat;

public class GuidanceAttempt extends AbstractEntity {

    public transient MiniGameGuidance game;
    
    public final Holder<Boolean> state = Holder.Impl.create();
    
    public VisitorWish wish;

    public final PointFloat target = new PointFloat();

    @Override
    public void reset() {
        super.reset();
        game = null;
        state.reset();
        wish = null;
        target.reset();
    }
    
    public boolean isSuccess() {
        Boolean val = state.get();
        return val != null && val;
    }
}
