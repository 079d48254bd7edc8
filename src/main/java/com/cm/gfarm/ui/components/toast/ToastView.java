/*
 * A toast view with a title, a titled text and an untitled text label. Its key hashes all three
 * texts together. Binding and unbinding add nothing beyond the base class.
 */
package com.cm.gfarm.ui.components.toast;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.util.lang.StringHelper;

@Layout
public class ToastView extends AbstractToastView<Object> {

	@GdxLabel
	public Label title;
	@GdxLabel
	public Label titledText;
	@GdxLabel
	public Label untitledText;

	@Override
	public int calculateKey() {
		return StringHelper.hash('\0', title.getText(), titledText.getText(), untitledText.getText());
	}
	
	@Override
	protected void onBind(Object model) {
		super.onBind(model);
	}
	
	@Override
	protected void onUnbind(Object model) {
		super.onUnbind(model);
	}
}
