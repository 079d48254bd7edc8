/*
 * Base class for per-island behaviour that is bound to the Islands model. On bind it caches the
 * zoo and takes the island type from the zoo's current island info; on unbind it drops the zoo.
 * Its shared job is to keep a seed bubble on the getSeedsFactory unit in step with
 * model.isPlantAvailable(). start() runs that sync once, and the plantAvailable binding runs it
 * after that. Subclasses supply the seeds factory unit, the seeds drop cooldown and the initial
 * position array.
 */
package com.cm.gfarm.api.zoo.model.islands;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.islands.bubbles.IslandBubble;
import com.cm.gfarm.api.zoo.model.islands.bubbles.IslandBubbleType;

import lorvario.common.api.time.model.SystemTimeTaskManager;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.context.annotations.Info;
import lorvario.util.io.VersionedDataSerializer;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;

public abstract class IslandAdapter extends BindableImpl<Islands> implements VersionedDataSerializer {

    public IslandType               type;
    public Zoo               zoo;
    public IslandInfo               islandInfo;
    @Info
    public IslandsInfo islandsInfo;

    public MBooleanHolder           plantAvailable     = LangHelper.booleanHolder();

    /**
     * Reads model.systemTimeTaskManager at every call instead of keeping a copy, so task wrappers
     * built from it use the manager of whichever Islands model is bound at that moment.
     */
    public final Callable.CR<SystemTimeTaskManager> systemTimeTaskManagerFactory = new Callable.CR<SystemTimeTaskManager>() {
        @Override
        public SystemTimeTaskManager call() {
            return model.systemTimeTaskManager;
        }
    };

    @Override
    protected void onBind(Islands model) {
        super.onBind(model);
        zoo = model.zoo;
        type = zoo.currentIslandInfo.getType();
    }

    @Override
    protected void onUnbind(Islands model) {
        zoo = null;
        super.onUnbind(model);
    }
    
    protected void save(){
        model.save();
    }
    
    public void start(){
        onPlantAvailableChange();
    }

    public void fireEvent(ZooEventType eventType, Object data) {
        zoo.fireEvent(eventType, data);
    }

    /**
     * invokeOnBind is false, so start() has to call this once itself. A bubble of another type on
     * the unit is removed first. A seed bubble is then added when planting is available and none
     * exists, or removed when planting is not available. If there is no seeds factory unit,
     * nothing changes.
     */
    @BindMethodHolder(invokeOnBind = false, value = { @Bind("plantAvailable") })
    public void onPlantAvailableChange() {
        ZooUnitComponent unit = getSeedsFactory();
        if (unit == null) {
            return;
        }

        boolean active = model.isPlantAvailable();
        boolean added = false;
        IslandBubble bubble = unit.find(IslandBubble.class);
        if (bubble != null) {
            if (bubble.type == IslandBubbleType.seed) {
                added = true;
            } else {
                bubble = null;
                unit.remove(IslandBubble.class);
            }
        }

        if (active && !added) {
            bubble = unit.create(IslandBubble.class);
            bubble.type = IslandBubbleType.seed;
            bubble.icon = islandInfo.seedsIcon;
            unit.add(bubble);
        } else if (!active && added) {
            unit.remove(IslandBubble.class);
        }
    }
    
    public abstract ZooUnitComponent getSeedsFactory();
    
    public abstract float getSeedsDropCooldown();

    public abstract int[] getTomInitPos();

    public void clear() {
    }

}
