/*
 * Dialog content for a Beauty model that switches between a thresholds tab and an items tab using
 * the model's showTresholds flag. The two toolbar buttons set or clear that flag. The bindings
 * then toggle the four groups, where the inverse ones are visible while the flag is false, and
 * onUpdate shows either the thresholds bar or the items list to match. Each time the parent dialog
 * starts showing, the thresholds bar is brought to the front and scrolled to the last fulfilled
 * threshold.
 */
package com.cm.gfarm.ui.components.beauty;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.beauty.Beauty;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class BeautyCountView extends ClosableView<Beauty> {

	@Autowired
	@Bind(value = { "showTresholds" }, bindVisible = true)
	public Group               thresholdsActiveGroup;

	@Autowired
	@Bind(value = { "showTresholds" }, bindVisible = true, inverse = true)
	public Group               thresholdsDisableGroup;

	@Autowired
	@Bind
	public BeautyThresholdsBarView thresholds;

	@Autowired
	@Bind(value = { "showTresholds" }, bindVisible = true, inverse = true)
	public Group               itemsActiveGroup;

	@Autowired
	@Bind(value = { "showTresholds" }, bindVisible = true)
	public Group               itemsDisableGroup;

	@Click
	@GdxButton(style = "toolbarButton")
	public ButtonEx            thresholdsButton;

	@Click
	@GdxButton(style = "toolbarButton")
	public ButtonEx            itemsButton;

	@Autowired
	@Bind
	public BeautyItemsListView items;

	@Bind("points")
	public Label               points;

	@Bind("limit")
	public Label               limit;

	@Override
	public void onParentDialogStateChange(DialogView<Beauty, ?> source, DialogState newState) {
		super.onParentDialogStateChange(source, newState);
		// Acts on the SHOWING transition only; other state changes just reach the superclass.
		if (DialogState.SHOWING == newState) {
			thresholds.tabButtonClick();
			thresholds.scrollToLastFulfilled();
		}
	}

	@Override
	protected void onBind(Beauty model) {
		super.onBind(model);
		// Registering the flag makes each change to it trigger onUpdate, so a button click
		// re-syncs both views; onUnbind removes the same registration before the superclass
		// unbinds.
		registerUpdate(model.showTresholds);
	}

	@Override
	protected void onUnbind(Beauty model) {
		unregisterUpdate(model.showTresholds);
		super.onUnbind(model);
	}

	@Override
	protected void onUpdate() {
		super.onUpdate();
		// onUpdate can run while no model is bound, and then the visibility is left as it is.
		if (model != null) {
			thresholds.setVisible(model.showTresholds.isTrue());
			items.setVisible(model.showTresholds.isFalse());
		}
	}

	public void thresholdsButtonClick() {
		model.showTresholds.setTrue();
	}

	public void itemsButtonClick() {
		model.showTresholds.setFalse();
	}

}
