/*
 * Closable dialog content for a Beauty model that combines an items tab, a thresholds tab and
 * bound limit and points labels. Each time the parent dialog reaches SHOWING, it raises the
 * thresholds tab and queues a scroll to the last fulfilled threshold.
 */
package com.cm.gfarm.ui.components.beauty;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.beauty.Beauty;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class BeautyView extends ClosableView<Beauty> {

	@Bind
	@Autowired
	public BeautyItemsView items;

	@Bind("limit")
	public Label limit;

	@Bind("points")
	public Label points;

	@Bind
	@Autowired
	public BeautyThresholdsView thresholds;

	@Override
	public void onParentDialogStateChange(DialogView<Beauty, ?> dialogView, DialogState state) {
		// Base handling runs first for every state, and the thresholds work is added only for
		// SHOWING.
		super.onParentDialogStateChange(dialogView, state);
		if (DialogState.SHOWING == state) {
			thresholds.tabButtonClick();
			thresholds.scrollToLastFulfilled();
		}
	}

}
