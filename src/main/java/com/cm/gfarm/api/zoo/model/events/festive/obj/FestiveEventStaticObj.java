/*
 * A festive-event object that the player taps to collect, built on the flying-object base but
 * given no movement listener. A tap is passed to the shared objs owner through collectStatic, and
 * that call's result is returned. Each instance keeps its own info, state and hint flag.
 */
package com.cm.gfarm.api.zoo.model.events.festive.obj;

import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObject;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObjectInfo;

import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;

public class FestiveEventStaticObj extends FlyingObject {

    public FestiveEventObjInfo festiveInfo;
    /**
     * Transient, so it is not part of the saved data; it must be assigned before any tap, because
     * onTap dereferences it.
     */
    public transient FestiveEventObjs objs;

    public final Holder<FestiveEventObjState> state = Holder.Impl.create();
    public Holder<Boolean> hintActive = Holder.Impl.create(false);

    @Override
    public boolean onTap(boolean mana) {
        return objs.collectStatic(this);
    }

    @Override
    public FlyingObjectInfo getInfo() {
        return festiveInfo;
    }

    @Override
    public Callable.CP2<FlyingObject, MovableEventType> getMovableListener() {
        return null;
    }

    /**
     * Base state is cleared first, then the hint flag and the object state holder.
     */
    @Override
    public void reset() {
        super.reset();
        hintActive.reset();
        state.reset();
    }
}
