/*
 * Whenever the bound placement's videoAdEnabled value changes, this view calls the placement's
 * onEnabledReacted, first logging the placement if debug logging is on.
 */
package com.cm.gfarm.ui.components.common;

import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacement;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;

public class ZooVideoPlacementAdapter extends ModelAwareGdxView<ZooVideoPlacement> {

	@BindMethodHolder(@Bind("videoAdEnabled"))
	public void onVideoAdEnabledChange() {
		if (log.isDebugEnabled()) {
			log.debugMethod("placement", model);
		}
		model.onEnabledReacted();
	}
	

}
