/*
 * Places an invisible actor into the model's parent group to catch touches. While bound, it also
 * puts a key processor at the front of the input chain. A touch-down is consumed only when the
 * model's captureInput returns true, and the touch-up is forwarded to the model. Back or escape
 * presses are handed to the model only while it captures input. Binding adds the processor and the
 * actor; unbinding removes both.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import lorvario.common.gdx.api.input.InputApi;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.BindableImpl;

public class GlassPane extends BindableImpl<GlassPaneModel> {

	@Autowired
	public InputApi inputApi;

	public final Actor glassPaneActor = new Actor();

	private EventListener inputListener = new InputListener() {
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			if (isBound()) {
				// Returning true takes the touch, so actors beneath the pane do not get it; in
				// scene2d this is also what lets touchUp reach this listener.
				return getModel().captureInput();
			}
			return false;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			if (isBound()) {
				getModel().touchUpCaptured(x, y);
			}
		}
	};

	private InputProcessor backKeyPreventer = new InputAdapter() {
		@Override
		public boolean keyDown(int keycode) {
			// Keys are examined only while capturing. Any other key, and back when not capturing,
			// returns false and passes on to later processors.
			if (isBound() && getModel().captureInput()) {
				if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
					return getModel().backOrEscapeCaptured();
				}
			}
			return false;
		}
	};

	@Override
	public void init() {
		super.init();
		glassPaneActor.setName("glassPane");
	}

	@Override
	public void onBind(GlassPaneModel model) {
		super.onBind(model);

		// Index 0 puts this processor ahead of all others, so it sees back or escape first.
		inputApi.processors.add(backKeyPreventer, 0);
		glassPaneActor.addListener(inputListener);

		model.getParentGroup().addActor(glassPaneActor);
		// The model sets the bounds after the actor has joined its group, so it can size the pane
		// relative to that group.
		model.setGlassPaneBounds(glassPaneActor);
	}

	@Override
	public void onUnbind(GlassPaneModel model) {
		inputApi.processors.removeSafe(backKeyPreventer);
		
		glassPaneActor.removeListener(inputListener);
		glassPaneActor.remove();
		
		super.onUnbind(model);
	}

}
