package com.cm.gfarm.ui.components.status;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

/**
 * Medal of a status level. Level 0, no status, shows the empty medal where showEmptyMedal is set
 * and nothing elsewhere.
 */
@Layout
public class MedalView extends ModelAwareGdxView<Number> {

	public final Group group = new Group();

	@GdxLabel
	public Label level;

	public Actor emptyMedal;

	public boolean showEmptyMedal;

	@Override
	protected void onUpdate(Number model) {
		super.onUpdate(model);
		int value = model == null ? 0 : model.intValue();
		group.setVisible(value > 0 || showEmptyMedal);
		emptyMedal.setVisible(value <= 0);
		level.setVisible(value > 0);
		level.setText(String.valueOf(value));
	}
}
