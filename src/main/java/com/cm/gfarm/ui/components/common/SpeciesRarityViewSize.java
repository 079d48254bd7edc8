/*
 * Variant of the rarity view that sizes its root group to the static image of the active sea or
 * land mode after binding.
 */
package com.cm.gfarm.ui.components.common;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;

import lorvario.common.gdx.util.ActorHelper;

public class SpeciesRarityViewSize extends SpeciesRarityView {

	@Override
	protected void onBind(SpeciesInfo bean) {
		super.onBind(bean);
		if (bean.sea) {
			ActorHelper.copySize(getView(), imageSea);
		} else {
			ActorHelper.copySize(getView(), image);
		}
	}

}
