/*
 * Creates a headless application if none exists, and a Stage whose viewport's apply does nothing
 * and which draws with a mock batch, so buttons can be hit-tested without GL. Two 10x10 buttons
 * join a ButtonGroupEx<String> under "a" and "b". The group's actionHandler binds the clicked
 * value back to the group. The tests check that the bound button is checked and untouchable while
 * the other is neither, and that a click with no handler leaves the bound selection in place.
 */
package com.badlogic.gdx.scenes.scene2d.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.g2d.MockBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import org.junit.Before;
import org.junit.Test;

import lorvario.util.lang.Callable;

public class ButtonGroupExTest {

	final ButtonGroupEx<String> group = new ButtonGroupEx<String>();
	Button a, b;

	@Before
	public void setUp() {
		if (Gdx.app == null) {
			new HeadlessApplication(new ApplicationAdapter() {
			});
		}
		Stage stage = new Stage(new ScreenViewport() {
			@Override
			public void apply(boolean centerCamera) {
				// no GL
			}
		}, MockBatch.getInstance());
		a = new Button(new Button.ButtonStyle());
		b = new Button(new Button.ButtonStyle());
		for (Button button : new Button[] { a, b }) {
			button.setSize(10, 10);
			stage.addActor(button);
		}
		// the model: the selection is bound to the group again on every change
		group.actionHandler = new Callable.CP<String>() {
			@Override
			public void call(String value) {
				group.bind(value);
			}
		};
		group.addButton(a, "a");
		group.addButton(b, "b");
	}

	@Test
	public void keepsTheSelectedButtonCheckedAlone() {
		assertFalse(a.isChecked() || b.isChecked());

		group.bind("a");
		assertTrue(a.isChecked());
		assertFalse(b.isChecked());
		// Because the selected button is disabled for touch, click(a) would stop at its hit test
		// and do nothing.
		assertEquals(Touchable.disabled, a.getTouchable());

		click(b);
		assertFalse(a.isChecked());
		assertTrue(b.isChecked());
		assertEquals(Touchable.enabled, a.getTouchable());
	}

	@Test
	public void clickWithoutSelectionChangeRestoresTheChecks() {
		// With no handler, nothing binds "b", so the checks are expected to return to the bound
		// "a".
		group.actionHandler = null;
		group.bind("a");
		click(b);
		assertTrue(a.isChecked());
		assertFalse(b.isChecked());
	}

	/**
	 * Touches the actor's centre and lets go; an untouchable actor gets nothing, as from the
	 * stage's hit test.
	 */
	static void click(Actor actor) {
		// hit with touchable true returns null for a disabled actor, which is the same check the
		// stage uses before it delivers a touch.
		if (actor.hit(actor.getWidth() / 2, actor.getHeight() / 2, true) == null) {
			return;
		}
		// Both events are fired straight at the actor at its centre, (5, 5) for a 10x10 button at
		// the origin, so a click listener sees a press and a release inside the bounds.
		for (InputEvent.Type type : new InputEvent.Type[] { InputEvent.Type.touchDown, InputEvent.Type.touchUp }) {
			InputEvent event = new InputEvent();
			event.setType(type);
			event.setStageX(actor.getX() + actor.getWidth() / 2);
			event.setStageY(actor.getY() + actor.getHeight() / 2);
			actor.fire(event);
		}
	}
}
