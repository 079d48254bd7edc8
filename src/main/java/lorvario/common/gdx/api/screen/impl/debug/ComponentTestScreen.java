/*
 * Shows one view, whose type comes from the screen parameters, inside a Stack and lets the user
 * drag it. A capture listener on the stack turns pan gestures into moveBy calls on the current
 * view's actor. onShow creates and adds the view, and onHide removes its actor.
 */
package lorvario.common.gdx.api.screen.impl.debug;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.view.View;
import lorvario.common.api.view.ViewApi;
import lorvario.common.gdx.api.screen.impl.GenericTestScreen;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.attributes.Attributes;

@Layout
public class ComponentTestScreen extends GenericTestScreen {
	View<Actor> view;

	@Autowired
	ViewApi viewApi;

	/**
	 * Pan deltas move the view's actor directly; before any view is shown, the null check makes
	 * panning do nothing.
	 */
	final ActorGestureListener listener = new ActorGestureListener() {
		@Override
		public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
			if (view != null) {
				view.getView().moveBy(deltaX, deltaY);
			}
		}
	};

	public final Stack stack = new Stack();

	@Override
	public void init() {
		super.init();
		// A capture listener receives touches in the capture phase, before the child actors' own
		// listeners do.
		stack.addCaptureListener(listener);
	}

	@Override
	protected void onShow(Attributes params) {
		Class<View<Actor>> type = getParamType(params);
		view = viewApi.createView(type);
		Actor actor = view.getView();
		assert actor != null;
		stack.add(actor);
	}

	@Override
	protected void onHide() {
		// Needs onShow to have run first, otherwise view is null and this throws; the field keeps
		// the old view until the next show replaces it.
		view.getView().remove();
		super.onHide();
	}
}
