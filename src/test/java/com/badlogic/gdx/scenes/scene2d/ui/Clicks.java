package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.g2d.MockBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

/**
 * A stage on the headless application, and clicks delivered to an actor on it as the stage
 * delivers them.
 */
class Clicks {

	static Stage stage() {
		if (Gdx.app == null) {
			new HeadlessApplication(new ApplicationAdapter() {
			});
		}
		return new Stage(new ScreenViewport() {
			@Override
			public void apply(boolean centerCamera) {
				// no GL
			}
		}, MockBatch.getInstance());
	}

	/**
	 * Touches the actor's centre and lets go; an untouchable actor gets nothing, as from the
	 * stage's hit test.
	 */
	static void click(Actor actor) {
		if (actor.hit(actor.getWidth() / 2, actor.getHeight() / 2, true) == null) {
			return;
		}
		for (InputEvent.Type type : new InputEvent.Type[] { InputEvent.Type.touchDown, InputEvent.Type.touchUp }) {
			InputEvent event = new InputEvent();
			event.setType(type);
			event.setStageX(actor.getX() + actor.getWidth() / 2);
			event.setStageY(actor.getY() + actor.getHeight() / 2);
			actor.fire(event);
		}
	}
}
