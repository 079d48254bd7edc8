/*
 * Selection for a unit's BoxOffice. Binding hooks an upgrade selection to the box office upgrade
 * and points a speedup helper, bound to the zoo, at the box office profit task. profitSpeedup then
 * lets the player pay to finish the current profit at once.
 */
package com.cm.gfarm.api.zoo.model.buildings;

import com.cm.gfarm.api.zoo.model.buildings.components.BoxOffice;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.TaskHolderSpeedup;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.UnitSelectionImpl;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;

import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;

public class BoxOfficeSelection extends UnitSelectionImpl implements UpgradableUnitSelection {

    public BoxOffice boxOffice;

    @Info
    public ZooInfo info;

    @Autowired
    public TaskHolderSpeedup speedup;

    @Autowired
    public UpgradeSelection upgrade;

    @Override
    public void onBind(Unit unit) {
        super.onBind(unit);

        boxOffice = unit.get(BoxOffice.class);

        upgrade.bind(boxOffice.upgrade);

        speedup.bind(getZoo());
        speedup.setSpeedupableTaskHolder(boxOffice.profitTask.task);
    }

    @Override
    public void onUnbind(Unit unit) {
        super.onUnbind(unit);

        boxOffice = null;

        upgrade.unbind();
        speedup.unbind();
    }

    @Override
    public UpgradeSelection getUpgrade() {
        return upgrade;
    }

    //
    // profit
    //

    public void profitSpeedup() {
        // The event is fired before the price is charged and the profit is forced, so listeners
        // see the box office before completion.
        boxOffice.buildings.fireEvent(ZooEventType.boxOfficeProfitSpeedup, this);

        speedup.taskSpeedup.speedupPrice.sub(ExpenseType.boxOfficeProfitSpeedup, boxOffice);
        // After payment, completion is forced through the zoo's profits owner rather than through
        // the box office itself.
        boxOffice.buildings.getZoo().profits.forceProfitCompletion(boxOffice);
    }

}
