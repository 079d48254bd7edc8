/*
 * Flying collectible of the festive event. It hands taps and movement events to its owning
 * FestiveEventObjs collection and exposes its festive info as the flying-object info. The objs
 * back reference must be set before any tap or movement event, since both paths use it.
 */
package com.cm.gfarm.api.zoo.model.events.festive.obj;

import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObject;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObjectInfo;

import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;

public class FestiveEventObj extends FlyingObject {

    /**
     * Transient, so it is not serialized and must be assigned again after loading or pooling.
     */
    public transient FestiveEventObjs objs;
    public FestiveEventObjInfo info;
    
    public final Holder<FestiveEventObjState> state = Holder.Impl.create();

    @Override
    public FlyingObjectInfo getInfo() {
        return info;
    }

    @Override
    public void reset() {
        super.reset();
        
        info = null;
        objs = null;
        state.reset();
    }

    @Override
    public boolean onTap(boolean tapResult) {
        // Collection and its result are decided entirely by the owning collection.
        return objs.collectCommon(this);
    }

    @Override
    public Callable.CP2<FlyingObject, MovableEventType> getMovableListener() {
        return objs;
    }
        
}
