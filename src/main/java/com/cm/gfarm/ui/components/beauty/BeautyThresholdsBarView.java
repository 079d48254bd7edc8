/*
 * Builds the thresholds tab as a scroll pane holding a stack, with the points bar behind the
 * vertical list of threshold rows so the bar heights line up with the row positions. init wires
 * the same thresholds adapter into the points bar. Scrolling to the last fulfilled threshold is
 * deferred to a later frame.
 */
package com.cm.gfarm.ui.components.beauty;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPaneEx;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.cm.gfarm.api.zoo.model.beauty.Beauty;
import com.cm.gfarm.api.zoo.model.beauty.BeautyThreshold;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class BeautyThresholdsBarView extends ModelAwareGdxView<Beauty> {

	@Autowired
	@Bind
	public BeautyPointsBarView                                         pointsBar;

	@Autowired
	@Bind("thresholds")
	public RegistryScrollAdapter<BeautyThreshold, BeautyThresholdView> thresholds;

	@Click
	@GdxButton
	public Button                                                      tabButton;

	@Override
	public void init() {
		// The row view type is assigned before super.init() runs.
		thresholds.viewType = BeautyThresholdView.class;

		super.init();

		thresholds.setVBox();

		// A Stack sizes its children alike and draws them in add order, so the bar lies under the
		// rows.
		Stack stack = new Stack();
		stack.add(pointsBar.getView());
		stack.add(thresholds.table);

		ScrollPaneEx scroll = thresholds.scroll;
		scroll.setWidget(stack);
		scroll.setOverscroll(false, false);

		// The points bar shares this adapter instead of binding its own.
		pointsBar.thresholds = thresholds;
	}

	public void tabButtonClick() {
		// toFront moves the view to the end of its parent's children, so it draws above its
		// siblings.
		getView().toFront();
	}

	/**
	 * Runs on a later frame and scrolls so a region of the scroll pane's height, starting at the
	 * last fulfilled row's Y, is in view.
	 */
	final Runnable scrollToLastFulfilledCmd = new Runnable() {

		@Override
		public void run() {
			BeautyThreshold last = model.getLastFulfulled(true);
			BeautyThresholdView view = thresholds.getView(last);
			float y = view.getView().getY();
			ScrollPaneEx scroll = thresholds.scroll;
			scroll.scrollTo(0, y, 1, scroll.getHeight());
		}

	};

	public void scrollToLastFulfilled() {
		Gdx.app.postRunnable(scrollToLastFulfilledCmd);
	}
}
