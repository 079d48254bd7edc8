/*
 * Firework effect whose two hooks report zero added time and no rotation, used by the bonzai
 * firework scene.
 */
package com.cm.gfarm.ui.components.starterPack.starterPack;

import com.cm.gfarm.ui.components.common.FeuerwerkEffect;

public class FeuerwerkEffectStandalone extends FeuerwerkEffect{

    @Override
    protected float getTimeAdded() {
        return 0f;
    }

    @Override
    protected boolean isRotated() {
        return false;
    }


}
