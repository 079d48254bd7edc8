/*
 * Adapter for a system-time speedup that pays out on a button click and swaps the price display
 * for a free label. The click calls speedup on the model. A listener on the model's isFree flag
 * toggles the price, text and free labels, and it is attached in onBind and detached in onUnbind.
 * The remaining-time label is bound to timeLeft and shows the result of getTimeLeftText.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.common.SystemTimeTaskSpeedup;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

public class SystemTimeTaskSpeedupAdapter extends ModelAwareGdxView<SystemTimeTaskSpeedup> {

	@Click
	@GdxButton
	public Button button;

	/**
	 * Optional label; the listener null-checks it and textFree, while price is always expected to
	 * be present.
	 */
	public Label text;

	public Label textFree;

	@Autowired
	@Bind("price")
	public PriceAdapter price;

	@GdxLabel
	@Bind(transform = ".timeLeftText", value = "timeLeft")
	public Label time;

	@Autowired
	public ZooViewApi zooViewApi;

	public void buttonClick() {
		model.speedup();
	}

	/**
	 * When the speedup is free, the price and regular text are hidden and the free text is shown;
	 * the reverse happens otherwise.
	 */
	HolderListener.Adapter<MBoolean> listener = new HolderListener.Adapter<MBoolean>() {

		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean cur, MBoolean prev) {
			boolean free = cur.value;
			if (text != null) {
				text.setVisible(!free);
			}
			price.setVisible(!free);

			if (textFree != null) {
				textFree.setVisible(free);
			}
		}
	};

	@Override
	protected void onBind(SystemTimeTaskSpeedup bean) {
		super.onBind(bean);
		bean.isFree.addListener(listener, true);
	}

	@Override
	protected void onUnbind(SystemTimeTaskSpeedup bean) {
		// The listener is removed before super.onUnbind, so it does not react while the adapter is
		// being unbound from the bean.
		bean.isFree.removeListenerSafe(listener);
		super.onUnbind(bean);
	}

	/**
	 * Rounds the model's remaining time through the zoo view API to produce the text of the bound
	 * time label.
	 */
	public CharSequence getTimeLeftText() {
		return zooViewApi.getTimeRounded(model.timeLeft.getFloat());
	}
}
