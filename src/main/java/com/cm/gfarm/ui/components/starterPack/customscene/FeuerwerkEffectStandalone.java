/*
 * A FeuerwerkEffect variant whose two hooks report no rotation and zero added time.
 */
package com.cm.gfarm.ui.components.starterPack.customscene;

import com.cm.gfarm.ui.components.common.FeuerwerkEffect;

public class FeuerwerkEffectStandalone extends FeuerwerkEffect {

	@Override
	protected boolean isRotated() {
		return false;
	}

	@Override
	protected float getTimeAdded() {
		return 0;
	}
}
