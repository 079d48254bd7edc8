/*
 * Binds the stage reward's title to the stageName label; the view has no logic of its own.
 */
package com.cm.gfarm.ui.components.pirates;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateStageReward;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Bind;

@Layout
public class PiratesRewardTitleView extends ModelAwareGdxView<PirateStageReward> { 

	@GdxLabel @Bind("title")
	public Label stageName;
	
}
