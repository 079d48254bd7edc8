/*
 * Shows one guidance attempt as a slot whose error image appears only for a failed attempt, and
 * the whole slot hides when it is given no model.
 */
package com.cm.gfarm.ui.components.minigame.guidance;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.zoo.model.minigames.guidance.GuidanceAttempt;

import lorvario.context.annotations.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class GuidanceAttemptView extends ModelAwareGdxView<GuidanceAttempt> {

	@Bind(value = "state", bindVisible = true, transform = ".errorVisible")
	public Image error;

	/**
	 * Transform
	 */
	public Boolean getErrorVisible() {
		// The state is compared by identity with Boolean.FALSE, so both a null state and TRUE hide
		// the error image.
		Boolean state = model.state.get();
		return state == Boolean.FALSE;
	}

	@Override
	protected void onUpdate(GuidanceAttempt model) {
		super.onUpdate(model);
		setVisible(model != null);
	}
	
}
