package com.badlogic.gdx.scenes.scene2d.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.Test;

public class ToggleButtonTest {

	@Test
	public void clickTurnsItOnAndOff() {
		Stage stage = Clicks.stage();
		ToggleButton button = new ToggleButton();
		stage.addActor(button);
		button.setStyle(new ToggleButton.ToggleButtonStyle());
		button.setSize(10, 10);

		Clicks.click(button);
		assertTrue(button.isChecked());
		Clicks.click(button);
		assertFalse(button.isChecked());

		button.setDisabled(true);
		Clicks.click(button);
		assertFalse(button.isChecked());
	}
}
