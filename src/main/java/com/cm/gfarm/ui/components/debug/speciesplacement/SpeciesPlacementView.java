/*
 * One row in the placement list: a toggle button showing the placement id and a checkbox whose
 * checked state is bound to the placement's linked property. Clicks ask the placement's parent to
 * select or link this placement. Unbinding restores "?" and unchecks both controls so no stale id
 * or check state stays visible.
 */
package com.cm.gfarm.ui.components.debug.speciesplacement;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.cm.gfarm.api.species.impl.debug.placement.SpeciesEditorPlacement;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxCheckBox;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindChecked;

@Layout
public class SpeciesPlacementView extends ModelAwareGdxView<SpeciesEditorPlacement> {

	@Click
	@GdxButton(text = "?", skin = "system", style = "toggle")
	public TextButton nameButton;

	@Click
	@GdxCheckBox(text = "", skin = "system")
	@BindChecked(@Bind("linked"))
	public CheckBox linked;

	@Override
	protected void onBind(SpeciesEditorPlacement model) {
		super.onBind(model);
		
		nameButton.getLabel().setAlignment(Align.left);
		nameButton.setText(model.getId());
	}

	@Override
	protected void onUnbind(SpeciesEditorPlacement model) {
		super.onUnbind(model);

		nameButton.setChecked(false);
		linked.setChecked(false);
		nameButton.setText("?");
	}

	public void nameButtonClick() {
		// Selection is handled by the parent, which owns the list of placements.
		model.parent.selectPlacement(model);
	}

	public void linkedClick() {
		model.parent.linkPlacement(model, linked.isChecked());
	}
}
