/*
 * A pooled wish that names a building and a species, with a fulfilled flag that starts false and a
 * link back to its guidance game.
 */
package com.cm.gfarm.api.zoo.model.minigames.guidance;

import com.cm.gfarm.api.zoo.model.common.PooledData;

import lorvario.util.lang.Holder;

public class VisitorWish extends PooledData {

    public final Holder<Boolean> fulfilled = new Holder.Impl<>(Boolean.valueOf(false));
    
    public String buildingId;

    public String speciesId;

    public transient MiniGameGuidance guidance;
    
    @Override
    public void reset() {
        // fulfilled is set back to false, not null, because isFulfilled unboxes the value
        // directly.
        super.reset();
        fulfilled.set(false);
        buildingId = null;
        speciesId = null;
        guidance = null;
    }
    
    public boolean isFulfilled() {
        return fulfilled.get();
    }
}
