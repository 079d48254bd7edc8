/*
 * Box office extension that holds profit values, a timed profit task and a completed flag. It
 * reports how far the current profit cycle has run, and it hands collecting to the zoo's profits
 * service.
 */
package com.cm.gfarm.api.zoo.model.buildings.components;

import com.cm.gfarm.api.zoo.model.buildings.Upgrade;

import lorvario.common.api.unit.UnitSystemTimeTaskWrapper;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MIntHolder;

public class BoxOffice extends BuildingExtension {

    public final transient Upgrade upgrade = new Upgrade(this);

    public final MIntHolder baseProfit = new MIntHolder(0);
    public final MIntHolder habitatsProfit = new MIntHolder(0);
    public final MIntHolder levelProfitPercent = new MIntHolder(0);
    public final MIntHolder totalProfit = new MIntHolder(0);
    public final UnitSystemTimeTaskWrapper profitTask = new UnitSystemTimeTaskWrapper(this);
    public float profitTime;
    public transient boolean updateOnStart;

    public final MBooleanHolder completed = new MBooleanHolder(false);

    @Override
    public void reset() {
        super.reset();
        upgrade.reset();
        baseProfit.reset();
        levelProfitPercent.reset();
        totalProfit.reset();
        profitTask.reset();
        completed.reset();

        // profitTime and updateOnStart are plain fields, so they are cleared by hand here rather
        // than through a holder's reset.
        profitTime = 0f;
        updateOnStart = false;

        habitatsProfit.reset();
    }

    public void collectProfit() {
        buildings.getZoo().profits.collectProfit(this);
    }

    /**
     * The result is 1 once completed. While the task is pending, it is the elapsed fraction, for
     * example profitTime 60 with 15 s left gives 1 - 15/60 = 0.75. Otherwise it is 0.
     */
    public float getCompletion() {
        if (completed.getBoolean()) {
            return 1;
        } else if (profitTask.isPending()) {
            return 1 - profitTask.getTimeLeftSec() / profitTime;
        } else {
            return 0;
        }
    }
}
