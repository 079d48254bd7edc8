/*
 * Egg unit component: holds its info, an observable state and a timed task, and hands taps to the
 * EasterEggs collection that owns it.
 */
package com.cm.gfarm.api.zoo.model.easter.eggs;

import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.easter.info.EasterEggInfo;

import lorvario.common.api.unit.UnitTimeTaskWrapper;
import lorvario.util.lang.Holder;

public class EasterEgg extends ZooUnitComponent {

    /**
     * Back-reference used by onTap. It is not serialized and is cleared on reset.
     */
    public transient EasterEggs easterEggs;

    public final Holder<EasterEggState> state = Holder.Impl.create();

    public final UnitTimeTaskWrapper task = new UnitTimeTaskWrapper(this);

    public EasterEggInfo info;

    @Override
    public void reset() {
        super.reset();
        this.info = null;
        this.easterEggs = null;
        this.state.reset();
        this.task.reset();
    }

    @Override
    public boolean onTap(boolean longTap) {
        // Long and short taps are treated alike. The return value of collect becomes the "tap
        // handled" result.
        return easterEggs.collect(this);
    }
}
