/*
 * Shows an experience reward; the bare @Bind puts the Integer model itself on the label.
 */
package com.cm.gfarm.ui.components.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import lorvario.context.annotations.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class ZooQuestRewardXpView extends ModelAwareGdxView<Integer> {

	@Bind
    public Label label;
	
}
