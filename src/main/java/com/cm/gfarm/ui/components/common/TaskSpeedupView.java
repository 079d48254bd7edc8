/*
 * Shows a Float time value as a negative HH:MM:SS-style label by formatting it through the zoo
 * view API and prefixing a minus sign. A null value leaves the previous text in place.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class TaskSpeedupView extends ModelAwareGdxView<Float> {

	@GdxLabel
	public LabelEx text;

	@Autowired
	public ZooViewApi api;

	@Override
	protected void onUpdate(Float bean) {
		super.onUpdate(bean);
		if (bean != null) {
			StringBuilder sb = api.getTimeHHMMSS(bean);
			sb.insert(0, '-');
			text.setText(sb);
		}
	}

}
