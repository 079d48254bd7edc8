/*
 * Deprecated dialog bound to a Zoo whose only action, the okay button, closes the parent dialog.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;

@Deprecated
@Layout
public class ComingSoonDialog extends ClosableView<Zoo> {

	@Click
	@GdxButton
	public Button okayButton;
	
	
	public void okayButtonClick() {
		hideParentDialog();
	}
}
