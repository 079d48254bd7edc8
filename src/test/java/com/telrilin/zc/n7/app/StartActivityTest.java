/*
 * Checks that StartActivity, launched with no data in its intent, forwards to ZooActivity and
 * finishes itself. Robolectric's shadow records the started intent instead of launching anything.
 */
package com.telrilin.zc.n7.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telrilin.zc.ZooActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void withNoDataToUnpackStartsTheGameActivity() {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ZooActivity.class.getName(), started.getComponent().getClassName());
		// The activity must close itself once it has forwarded, not stay on the back stack.
		assertTrue(activity.isFinishing());
	}
}
