/*
 * Pooled record of one upgrade effect: its type, the amounts before and after the upgrade, and
 * whether the amount is absolute rather than a percentage boost.
 */
package com.cm.gfarm.api.zoo.model.buildings;

import lorvario.common.api.pool.model.Poolable;
import lorvario.util.lang.AbstractEntity;

public class UpgradeEffect extends AbstractEntity implements Poolable {

    public UpgradeEffectType type;
    public int               nextAmount;
    public int               prevAmount;
    public boolean           absolute;

    public void reset() {
        super.reset();
        type = null;
        nextAmount = 0;
        prevAmount = 0;
        absolute = false;
    }
}
