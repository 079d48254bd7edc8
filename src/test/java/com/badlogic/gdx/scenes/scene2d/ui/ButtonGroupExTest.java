package com.badlogic.gdx.scenes.scene2d.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import org.junit.Before;
import org.junit.Test;

import lorvario.util.lang.Callable;

public class ButtonGroupExTest {

	final ButtonGroupEx<String> group = new ButtonGroupEx<String>();
	Button a, b;

	@Before
	public void setUp() {
		Stage stage = Clicks.stage();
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
		assertEquals(Touchable.disabled, a.getTouchable());

		Clicks.click(b);
		assertFalse(a.isChecked());
		assertTrue(b.isChecked());
		assertEquals(Touchable.enabled, a.getTouchable());
	}

	@Test
	public void clickWithoutSelectionChangeRestoresTheChecks() {
		group.actionHandler = null;
		group.bind("a");
		Clicks.click(b);
		assertTrue(a.isChecked());
		assertFalse(b.isChecked());
	}

	@Test
	public void filterDecidesTheSelection() {
		group.selectedFilter = new lorvario.util.lang.Filter<String>() {
			@Override
			public boolean accept(String value) {
				return true;
			}
		};
		group.bind("a");
		assertTrue(a.isChecked() && b.isChecked());
	}
}
