/*
 * Starts DemoActivity under Robolectric and checks the four buttons in its content view. Each
 * button's enabled state is read after the main looper has run the tasks posted during setup.
 */
package com.ironsource.ironsourcesdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

	/**
	 * With no ad service, the started activity shows its four buttons, of which only the
	 * interstitial load is enabled.
	 */
	@Test
	public void startsWithItsButtonsShown() {
		DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
		// Tasks posted during create, start and resume must run before the buttons' states are
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		// The first child of the content frame is taken as the container, and its children are the
		// buttons in order.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(4, buttons.getChildCount());
		assertFalse(buttons.getChildAt(0).isEnabled());
		assertTrue(buttons.getChildAt(1).isEnabled());
		assertFalse(buttons.getChildAt(2).isEnabled());
		assertFalse(buttons.getChildAt(3).isEnabled());
	}
}
