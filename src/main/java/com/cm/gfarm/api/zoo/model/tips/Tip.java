/*
 * Holds one dropped money tip: its reward, when it was created and when it is due to vanish, a
 * flag that is set once its vanishing is announced, and the two timed tasks behind those events.
 * Tips creates and schedules these tips, and consume hands the tip back to Tips to pay it out and
 * remove it.
 */
package com.cm.gfarm.api.zoo.model.tips;

import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;

import lorvario.common.api.unit.UnitTimeTask;
import lorvario.util.lang.Holder;

public class Tip extends ZooUnitComponent
{

    public transient Tips tips;

    public final Resource value = new Resource(ResourceType.MONEY, 0L);

    public float destroyTime;
    public float createTime;

    public final Holder<Boolean> disappearing = Holder.Impl.create(false);

    public UnitTimeTask destroyTask;

    public UnitTimeTask destroyNotificationTask;

    @Override
    public void reset()
    {
        super.reset();

        tips = null;

        destroyTime = Float.NaN;
        createTime = Float.NaN;
        value.reset();
        disappearing.set(false);
        destroyTask = null;
        destroyNotificationTask = null;
    }

    /**
     * Cancels each pending task and nulls its field. A second call, or a call after a callback has
     * already cleared its own field, does nothing more.
     */
    public void clearTasks()
    {
        if (destroyNotificationTask != null)
        {
            destroyNotificationTask.cancel();
            destroyNotificationTask = null;
        }

        if (destroyTask != null)
        {
            destroyTask.cancel();
            destroyTask = null;
        }
    }

    public void consume()
    {
        tips.consumeTip(this);
    }
}
