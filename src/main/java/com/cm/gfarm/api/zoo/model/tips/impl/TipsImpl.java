/*
 * Spawns money tips next to walking visitors on a random timer and credits them when consumed.
 * start schedules generateTipCallback after a random interval between intervalMin and intervalMax;
 * each firing creates a tip once the zoo level reaches tippingMinLevel and always reschedules
 * itself. A tip is a 2 by 2 unit whose amount comes from the TipInfo with the highest zooLevelFrom
 * not above the current level, chosen by weighted index. Each tip gets a destroy task after
 * tipLifeTime and optionally an earlier notification that marks it disappearing and removes its
 * bubble; pausing cancels both tasks and resuming recreates them.
 */
package com.cm.gfarm.api.zoo.model.tips.impl;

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
import com.cm.gfarm.api.zoo.model.tips.Tip;
import com.cm.gfarm.api.zoo.model.tips.TipInfo;
import com.cm.gfarm.api.zoo.model.tips.Tips;
import com.cm.gfarm.api.zoo.model.tips.TipsInfo;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;

import java.util.List;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.unit.model.Unit;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Callable;
import lorvario.util.math.Dir;
import lorvario.util.math.RectFloat;

public class TipsImpl extends ZooAdapter implements Tips {

    @Info
    public TipsInfo info;

    @Info("tips")
    public InfoSet<TipInfo> tips;

    /**
     * One shared unit info for all tip units; its size and id are only filled in by init.
     */
    final ObjInfo tipUnitInfo = new ObjInfo() {
        @Override
        public ObjType getObjType() {
            return ObjType.TIP;
        }
    };

    final Callable.CP<Unit> tipDestroyCallback = new Callable.CP<Unit>() {
        @Override
        public void call(Unit p) {
            // The handle is cleared before removal so the tip keeps no reference to a task that
            // has already run.
            p.get(Tip.class).destroyTask = null;

            // remove unit
            p.remove();
        }
    };

    final Callable.CP<Unit> tipDestroyNotificationCallback = new Callable.CP<Unit>() {
        @Override
        public void call(Unit p) {
            Tip tip = p.get(Tip.class);
            // Only the notification handle is cleared; the destroy task stays scheduled and
            // removes the unit later.
            tip.destroyNotificationTask = null;
            tip.disappearing.set(true);
            Bubble.removeSafe(null, tip);
        }
    };

    /**
     * Rescheduling happens even when the level is too low, so generation starts by itself once the
     * level is reached.
     */
    final Runnable generateTipCallback = new Runnable() {
        @Override
        public void run() {

            if (zoo.getLevelValue() >= info.tippingMinLevel) {
                createTip();
            }

            scheduleCreateTip();
        }
    };


    /**
     * Scratch list reused across createTip calls; it is emptied after a visitor is picked.
     */
    final Array<Visitor> validVisitors = new Array<Visitor>();

    @Override
    public void consumeTip(Tip tip) {
        fireEvent(ZooEventType.visitorConsumeTip, tip);
        final Resource value = tip.value;
        resources.add(IncomeType.tip, tip, value.getType(), value.getAmount());
        tip.removeUnit();
    }

    void createTasks(Tip tip) {
        Unit unit = tip.getUnit();
        // Example: tipLifeTime 30 and notification delay 5 fire the notification at 25 and
        // destruction at 30; a delay of 0 or below schedules no notification.
        if (info.tipDestroyNotificationDelay > 0) {
            tip.destroyNotificationTask = unit
                    .scheduleAfter(tipDestroyNotificationCallback, info.tipLifeTime
                            - info.tipDestroyNotificationDelay);
        }
        tip.destroyTask = unit.scheduleAfter(tipDestroyCallback, info.tipLifeTime);
    }

    @Override
    public Tip createTip() {
        Tip result = null;

        // spawn one tip
        Array<Visitor> visitors = unitManager.getComponents(Visitor.class);
        // collect only eligible visitors
        for (int i = visitors.size - 1; i >= 0; i--) {
            Visitor visitor = visitors.get(i);
            if (visitor.isWalking()) {
                validVisitors.add(visitor);
            }
        }

        // With no walking visitor no tip is made and null is returned.
        if (validVisitors.size > 0) {
            Visitor visitor = randomizer.randomElement(validVisitors);
            result = createTip(visitor, Dir.C);
            validVisitors.clear();
        }

        return result;
    }

    Tip createTip(int amount, float x, float y) {
        Unit unit = zoo.createUnit(tipUnitInfo, x, y);
        Tip tip = unit.addComponent(Tip.class);
        tip.tips = this;
        tip.value.set(ResourceType.MONEY, amount);
        unit.add();

        // destroyTime is only recorded on the tip; actual removal is driven by the tasks created
        // next.
        tip.createTime = zoo.time.getTime();
        tip.destroyTime = tip.createTime + info.tipLifeTime;

        createTasks(tip);

        Bubble.addSafe(zoo.info.tipsBubbleId, tip);

        return tip;
    }

    @Override
    public Tip createTip(Visitor visitor, Dir dropDir) {
        final int tipAmount = generateRandomTipsAmount();
        final RectFloat bounds = visitor.get(Obj.class).bounds;
        // Centres the tip on the visitor's bounds plus the drop vector: centre (10, 8) with vector
        // (1, 0) and a 2 by 2 tip gives (10, 7).
        return createTip(
            tipAmount,
            bounds.getCenterX() + dropDir.vx - tipUnitInfo.width / 2f,
            bounds.getCenterY() + dropDir.vy - tipUnitInfo.height / 2f
        );
    }

    @Override
    public int generateRandomTipsAmount() {
        // Stays 0 when no TipInfo covers the current zoo level.
        int tipAmount = 0;
        TipInfo tipInfo = getTipInfoForCurrentLevel();

        if (tipInfo != null) {
            //there are tips for current level, generate tips amount
            int tipAmountIndex = randomizer.randomWeightedIndex(info.tipDropValueWeights);
            tipAmount = tipInfo.getValues()[tipAmountIndex];
        }
        return tipAmount;
    }

    /**
     * Picks the entry with the largest zooLevelFrom not above the zoo level: entries from 1, 5 and
     * 10 at level 7 give the entry from 5. Equal levels keep the first found since the comparison
     * is strict; null if every entry starts above the level.
     */
    public TipInfo getTipInfoForCurrentLevel() {
        List<TipInfo> tipInfoList = tips.getList();
        int zooLevel = zoo.getLevelValue();
        TipInfo maxConfigLevel = null;

        int sz = tipInfoList.size();
        for (int i = 0; i < sz; i++) {
            TipInfo tipInfo = tipInfoList.get(i);
            int configZooLevel = tipInfo.zooLevelFrom;

            if (zooLevel >= configZooLevel && (maxConfigLevel == null || maxConfigLevel.zooLevelFrom < configZooLevel)) {
                maxConfigLevel = tipInfo;
            }
        }

        return maxConfigLevel;
    }

    @Override
    public void init() {
        super.init();

        tipUnitInfo.width = 2;
        tipUnitInfo.height = 2;
        tipUnitInfo.id = ObjType.TIP.name();
    }

    @Override
    public boolean pauseTipDestroy(Tip tip, boolean isEnable) {
        if (isEnable) {
            tip.clearTasks();
        } else {
            createTasks(tip);
        }
        return true;
    }

    void scheduleCreateTip() {
        float tipIntervalRand = randomizer.randomFloat(info.intervalMin, info.intervalMax);
        // A non-positive interval schedules nothing, which stops tip generation for good.
        if (tipIntervalRand > 0) {
            unitManager.getTimeTaskManager().addAfter(generateTipCallback, tipIntervalRand);
        }
    }

    @Override
    public void start() {
        super.start();
        scheduleCreateTip();
    }

}
