/*
 * Shows the tutorial bubble at one of four hidden anchor actors chosen by the model's pos string,
 * fades the view in on bind, and on request fades it out and returns it to a pool. onBind binds
 * the bubble before placing it, because the bubble's own positioning reads its bound model.
 * fadeOut reuses one DisposeAction that, after a 0.5 s fade, detaches the view and puts this
 * instance back in the pool.
 */
package com.cm.gfarm.ui.components.tutorial;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.ShowTutorialTextScriptExecutor;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;

@Layout
public class TutorialMainView extends ModelAwareGdxView<ShowTutorialTextScriptExecutor> {
	@Autowired
	public TutorialView tutorialBubble;
	
	public final Actor anchorTopLeft = new Actor();
	public final Actor anchorTopRight = new Actor();
	public final Actor anchorBottomLeft = new Actor();
	public final Actor anchorBottomRight = new Actor();
	
	private DisposeAction disposeAction = new DisposeAction();
	
	@Override
	public void init() {
		super.init();
		// The anchors only supply coordinates and are never drawn.
		anchorTopLeft.setVisible(false);
		anchorTopRight.setVisible(false);
		anchorBottomLeft.setVisible(false);
		anchorBottomRight.setVisible(false);
	}
	
	@Override
	public void onBind(ShowTutorialTextScriptExecutor model) {
		super.onBind(model);
		tutorialBubble.bind(model);
		if ("topLeft".equals(model.getModel().pos)) {
			// The bubble goes at the anchor's top-left corner, y plus height; a pos matching none
			// of the four names leaves the bubble where it is.
			tutorialBubble.setPosition(anchorTopLeft.getX(), anchorTopLeft.getY() + anchorTopLeft.getHeight());
		} else if ("topRight".equals(model.getModel().pos)) {
			tutorialBubble.setPosition(anchorTopRight.getX(), anchorTopRight.getY() + anchorTopRight.getHeight());
		} else if ("bottomLeft".equals(model.getModel().pos)) {
			tutorialBubble.setPosition(anchorBottomLeft.getX(), anchorBottomLeft.getY() + anchorBottomLeft.getHeight());
		} else if ("bottomRight".equals(model.getModel().pos)) {
			tutorialBubble.setPosition(anchorBottomRight.getX(), anchorBottomRight.getY() + anchorBottomRight.getHeight());
		}
		// Alpha is reset to 0 so that each reuse from the pool fades in again over 0.5 s.
		getView().getColor().a = 0;
		getView().addAction(Actions.alpha(1f, 0.5f));
	}
	
	@Override
	public void onUnbind(ShowTutorialTextScriptExecutor model) {
		super.onUnbind(model);
		tutorialBubble.unbind();
	}
	
	public void registerCloseButtonListener(Callable.CP<ShowTutorialTextScriptExecutor> callback) {
		tutorialBubble.registerCloseButtonListener(callback);
	}
	
	public void fadeOut(Pool<TutorialMainView> pool) {
		// There is only one DisposeAction, so the pool from the latest call is the one used.
		disposeAction.pool = pool;
		getView().addAction(Actions.sequence(Actions.alpha(0f, 0.5f), disposeAction));
	}
	
	private class DisposeAction extends Action {
		private Pool<TutorialMainView> pool;
		@Override
		public boolean act(float delta) {
			getView().remove();
			pool.put(TutorialMainView.this);
			// Returning true ends the action after its first frame.
			return true;
		}
	}
}
