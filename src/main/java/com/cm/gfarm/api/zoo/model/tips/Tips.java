/*
 * Drops money tips beside walking visitors on a random timer and pays them out. start begins a
 * self-rescheduling loop: each run creates a tip if the zoo level has reached tippingMinLevel,
 * then schedules the next run. Each tip unit gets a reward from the current level's TipInfo, a
 * lifetime with an optional earlier disappearing notice, and a bubble. A tip ends either when its
 * lifetime runs out or through consumeTip, which fires an event, credits the money and removes the
 * unit.
 */
package com.cm.gfarm.api.zoo.model.tips;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;

import java.util.List;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Callable;
import lorvario.util.math.Dir;
import lorvario.util.math.RectFloat;

public class Tips extends ZooAdapter
{

    @Info
    public TipsInfo info;

    @Info("tips")
    public InfoSet<TipInfo> tips;

    /**
     * Shared unit template for every tip; init fills in its 2x2 size and its id.
     */
    final ObjInfo tipUnitInfo = new ObjInfo()
    {
        @Override
        public ObjType getObjType()
        {
            return ObjType.TIP;
        }
    };

    /**
     * Runs when the lifetime ends: clears the task field, since this task has now run, and then
     * removes the unit.
     */
    final Callable.CP<Unit> tipDestroyCallback = new Callable.CP<Unit>()
    {
        @Override
        public void call(Unit tipUnit)
        {
            Tip tip = tipUnit.get(Tip.class);
            tip.destroyTask = null;

            tipUnit.remove();
        }
    };

    /**
     * Runs tipDestroyNotificationDelay before destruction: marks the tip as disappearing and
     * removes its bubble.
     */
    final Callable.CP<Unit> tipDestroyNotificationCallback = new Callable.CP<Unit>()
    {
        @Override
        public void call(Unit tipUnit)
        {
            Tip tip = tipUnit.get(Tip.class);
            tip.destroyNotificationTask = null;

            tip.disappearing.set(true);
            Bubble.removeSafe(null, tip);
        }
    };

    /**
     * Always reschedules itself, whether or not a tip was made, so the timer keeps running while
     * the zoo is below the minimum level.
     */
    final Runnable generateTipCallback = new Runnable()
    {
        @Override public void run()
        {
            if (zoo.getLevelValue() >= info.tippingMinLevel)
            {
                createTip();
            }
            scheduleCreateTip();
        }
    };

    @Override
    public void init()
    {
        super.init();

        tipUnitInfo.width = 2;
        tipUnitInfo.height = 2;
        tipUnitInfo.id = ObjType.TIP.name();

    }

    @Override
    public void start()
    {
        super.start();
        scheduleCreateTip();
    }

    /**
     * Picks a random delay between intervalMin and intervalMax; a delay of zero or less schedules
     * nothing, which ends the loop.
     */
    void scheduleCreateTip()
    {
        float delay = randomizer.randomFloat(info.intervalMin, info.intervalMax);
        if (delay > 0)
        {
            unitManager.getTimeTaskManager().addAfter(generateTipCallback, delay);
        }
    }

    /**
     * Centres the 2x2 tip on the visitor's bounds centre shifted by the direction vector: a centre
     * of (10, 6) with a (0, 0) vector puts the tip's corner at (9, 5).
     */
    public Tip createTip(Visitor visitor, Dir tipDir)
    {
        int tipReward = generateRandomTipsAmount();

        RectFloat b = visitor.get(Obj.class).bounds;

        int w = tipUnitInfo.width;
        int h = tipUnitInfo.height;
        return createTip(tipReward, b.getCenterX() + tipDir.vx - w / 2.0F, b.getCenterY() + tipDir.vy - h / 2.0F);
    }

    /**
     * Picks one of the row's five values by a weighted random index over tipDropValueWeights; when
     * no row applies to the current level, the reward is 0.
     */
    public int generateRandomTipsAmount()
    {
        TipInfo tipInfo = getTipInfoForCurrentLevel();
        int reward;

        if (tipInfo != null)
        {
            int index = randomizer.randomWeightedIndex(info.tipDropValueWeights);
            reward = tipInfo.getValues()[index];
        }
        else
        {
            reward = 0;
        }
        return reward;
    }

    /**
     * Creates the unit, attaches and fills the Tip component, adds the unit, then stamps the
     * times. destroyTime is createTime plus tipLifeTime, e.g. 100 + 30 = 130.
     */
    Tip createTip(int value, float x, float y)
    {
        Unit tipUnit = zoo.createUnit(tipUnitInfo, x, y);
        Tip tip = tipUnit.addComponent(Tip.class);
        tip.tips = this;
        tip.value.set(ResourceType.MONEY, value);
        tipUnit.add();

        tip.createTime = zoo.time.getTime();
        tip.destroyTime = tip.createTime + info.tipLifeTime;

        createTasks(tip);

        Bubble.addSafe(zoo.info.tipsBubbleId, tip);

        return tip;
    }

    /**
     * With a lifetime of 30 and a notice delay of 5, the notice fires after 25 and destruction
     * after 30. A notice delay of 0 or less skips the notice.
     */
    void createTasks(Tip tip)
    {
        Unit unit = tip.getUnit();
        if (info.tipDestroyNotificationDelay > 0)
        {
            tip.destroyNotificationTask = unit.scheduleAfter(tipDestroyNotificationCallback, info.tipLifeTime - info.tipDestroyNotificationDelay);
        }

        tip.destroyTask = unit.scheduleAfter(tipDestroyCallback, info.tipLifeTime);
    }

    /**
     * Fires the event first, then credits the tip's money as tip income, then removes the unit.
     */
    public void consumeTip(Tip tip)
    {
        fireEvent(ZooEventType.visitorConsumeTip, tip);

        Resource value = tip.value;
        resources.add(IncomeType.tip, tip, value.getType(), value.getAmount());

        tip.removeUnit();
    }

    /**
     * Collects walking visitors into the reused buffer, picks one at random and drops the tip at
     * its centre. Returns null when no visitor is walking; the buffer is cleared after use so it
     * starts empty next time.
     */
    public Tip createTip()
    {
        Array<Visitor> visitors = unitManager.getComponents(Visitor.class);
        for (int i = visitors.size - 1; i >= 0; i--)
        {
            Visitor visitor = visitors.get(i);
            if (visitor.isWalking())
                validVisitors.add(visitor);
        }

        Tip tip;
        if (validVisitors.size > 0)
        {
            Visitor randomVisitor = randomizer.randomElement(validVisitors);

            tip = createTip(randomVisitor, Dir.C);
            validVisitors.clear();
        }
        else
        {
            tip = null;
        }
        return tip;
    }

    /**
     * Scratch buffer that createTip reuses across calls.
     */
    final Array<Visitor> validVisitors = new Array<Visitor>();

    /**
     * Returns the row with the highest zooLevelFrom that does not exceed the current level; on a
     * tie the first such row wins, and null when every row starts above the level. Rows starting
     * at 1, 5 and 10 give the row from 5 at level 7.
     */
    public TipInfo getTipInfoForCurrentLevel()
    {
        List<TipInfo> infos = tips.getList();
        TipInfo tipInfo = null;
        int level = zoo.getLevelValue();
        for (int i = 0, n = infos.size(); i < n; i++)
        {
            TipInfo info = infos.get(i);
            int zooLevelFrom = info.zooLevelFrom;
            if ((level >= zooLevelFrom) && (tipInfo == null || (tipInfo.zooLevelFrom < zooLevelFrom)))
            {
                tipInfo = info;
            }
        }
        return tipInfo;
    }
}
