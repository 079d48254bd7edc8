/*
 * Binds a ProgressFloat to a bar with range 0..1. The bar's value is (value - min) / (max - min),
 * clamped to that range, refreshed on act and frozen after unbindSafe.
 */
package com.badlogic.gdx.scenes.scene2d.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import lorvario.util.lang.value.ProgressFloat;

public class ProgressBarExTest {

	@Test
	public void showsTheBoundProgressClampedToItsRange() {
		ProgressBarEx bar = new ProgressBarEx(0, 1, 0.01f, false, new ProgressBarEx.ProgressBarExStyle());
		ProgressFloat.Default progress = new ProgressFloat.Default();
		progress.set(10, 20, 15);
		bar.bind(progress);
		// (15 - 10) / (20 - 10) = 0.5.
		assertEquals(0.5f, bar.getValue(), 0.001f);
		assertEquals(0.5f, bar.getVisualValue(), 0.001f);

		progress.value = 25;
		bar.act(0.1f);
		// 25 maps to 1.5, which is clamped to the bar's maximum of 1.
		assertEquals(1f, bar.getValue(), 0.001f);

		bar.unbindSafe();
		progress.value = 10;
		bar.act(0.1f);
		// Still bound, a value of 10 would show 0; the unchanged 1 proves that act no longer reads
		// the progress.
		assertEquals(1f, bar.getValue(), 0.001f);
	}
}
