/*
 * Shows Beauty thresholds as a vertical list layered over a points bar inside a single scroll
 * pane, and can scroll to the last fulfilled threshold. init builds that stack, places it in the
 * adapter's scroll pane with overscroll disabled and gives the points bar the threshold adapter.
 * The scroll request is posted so that it runs later on the rendering thread.
 */
package com.cm.gfarm.ui.components.beauty;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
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
public class BeautyThresholdsView extends ModelAwareGdxView<Beauty> {

	@Bind
	@Autowired
	public BeautyPointsBarView pointsBar;

	@Bind("thresholds")
	@Autowired
	public RegistryScrollAdapter<BeautyThreshold, BeautyThresholdView> thresholds;

	@GdxButton
	@Click
	public Button tabButton;

	@Override
	public void init() {
		thresholds.viewType = BeautyThresholdView.class;
		super.init();
		thresholds.setVBox();
		Stack stack = new Stack();

		// Stack layers its children at the same size, so the points bar lies under the threshold
		// table and scrolls with it.
		stack.add(pointsBar.getView());
		stack.add(thresholds.table);

		ScrollPaneEx scroll = thresholds.scroll;
		scroll.setWidget(stack);
		// With overscroll off on both axes, the pane stops at its edges instead of bouncing past
		// them.
		scroll.setOverscroll(false, false);

		pointsBar.thresholds = thresholds;
	}

	public void tabButtonClick() {
		getView().toFront();
	}

	/**
	 * Created once and reused by every scrollToLastFulfilled call.
	 */
	final Runnable scrollToLastFulfilledCmd = new Runnable() {
		@Override
		public void run() {
			BeautyThreshold fulfilled = model.getLastFulfulled(true);
			BeautyThresholdView view = thresholds.getView(fulfilled);

			Actor actor = view.getView();
			float y = actor.getY();

			ScrollPaneEx scroll = thresholds.scroll;
			float height = scroll.getHeight();
			// Asks the pane to show a band one viewport tall, starting at the row's y; a row at
			// y=400 in a 300-high pane asks for 400 to 700.
			scroll.scrollTo(0, y, 1, height);
		}
	};

	public void scrollToLastFulfilled() {
		// Posting defers the lookup and scroll to the rendering thread instead of running them
		// inside the caller.
		Gdx.app.postRunnable(scrollToLastFulfilledCmd);
	}

}
