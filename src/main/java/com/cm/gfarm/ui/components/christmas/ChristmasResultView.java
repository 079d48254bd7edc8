/*
 * Shows one collected-wish entry: the nested object view is bound to the model's wish info, and
 * the label shows the collected amount.
 */
package com.cm.gfarm.ui.components.christmas;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.xmas.wishes.XmasCollectedWishes;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class ChristmasResultView extends ModelAwareGdxView<XmasCollectedWishes> {

	@Autowired
	@Bind("wishInfo")
	public ObjView mnsView;
		
	@GdxLabel
	public Label	label;

	@Override
	public void onBind(XmasCollectedWishes model) {
		super.onBind(model);
		// The label has no binding, so its text is written only here on bind; an amount of 3 shows
		// "X3".
		label.setText("X" + model.amount);
	}

	@Override
	public void onUnbind(XmasCollectedWishes model) {
		super.onUnbind(model);
	}

}
