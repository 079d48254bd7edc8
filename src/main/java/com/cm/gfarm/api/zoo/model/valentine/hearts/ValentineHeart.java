/*
 * Models a tappable flying heart. A tap is passed to the owning ValentineHearts, which decides
 * whether collection succeeds. The same owner also receives the heart's movement events. reset
 * clears the info, the owner link and the state, so the owner must be set again before a reused
 * heart is tapped or moves. The heart info also serves as its generic flying-object info.
 */
package com.cm.gfarm.api.zoo.model.valentine.hearts;

import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObject;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObjectInfo;
import com.cm.gfarm.api.zoo.model.valentine.info.ValentineHeartInfo;

import lorvario.context.annotations.Configured;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;

public class ValentineHeart extends FlyingObject
{
    public ValentineHeartInfo info;

    @Configured
    public transient ValentineHearts valentineHearts;
    
    public final Holder<ValentineHeartState> state = Holder.Impl.create();

    @Override
    public FlyingObjectInfo getInfo()
    {
        return info;
    }
    
    @Override
    public void reset()
    {
        super.reset();
        info = null;
        valentineHearts = null;
        // The state is cleared as well, so a reused heart keeps no flying or collected value from
        // before.
        state.reset();
    }

    @Override
    public boolean onTap(boolean highPriority)
    {
        // The result is whatever the owner's collect call returns for this heart.
        return valentineHearts.collect(this);
    }

    @Override
    public Callable.CP2<FlyingObject, MovableEventType> getMovableListener()
    {
        return valentineHearts;
    }
}
