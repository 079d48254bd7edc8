/*
 * Toast that shows a time amount. The Float model is formatted as hours, minutes and seconds via
 * the zoo view API, with a leading plus for zero or positive values. Its key is the value's hash,
 * so toasts with equal amounts share a key.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.ui.components.toast.AbstractToastView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.tfx.TfxActor;

@Layout
public class ModifiedComponent extends AbstractToastView<Float> {

	@GdxLabel
	public Label amount;

	public TfxActor traceFragmentslTfx;

	public ZooView zooView;

	@Override
	protected void onBind(Float model) {
		super.onBind(model);

		StringBuilder sb = new StringBuilder();
		// For example, 0 gets "+"; negative values get no prefix from this code.
		sb.append(model >= 0 ? "+" : "");
		sb.append(zooView.zooViewApi.getTimeHHMMSS(model));
		amount.setText(sb);
	}

	@Override
	public int calculateKey() {
		return model.hashCode();
	}

}
