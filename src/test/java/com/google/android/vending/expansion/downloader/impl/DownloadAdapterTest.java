/*
 * Checks that a DownloadAdapter, started on a Robolectric ZooActivity with a given file size, is
 * downloading right after run and reports NetworkError once the main looper has run its pending
 * tasks.
 */
package com.google.android.vending.expansion.downloader.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telrilin.zc.ZooActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorvario.common.gdx.expansion.ExpansionDownloadError;
import lorvario.common.gdx.expansion.ExpansionManagerState;

@RunWith(RobolectricTestRunner.class)
public class DownloadAdapterTest {

	@Test
	public void aDownloadTheServiceRefusesEndsWithItsError() {
		DownloadAdapter adapter = new DownloadAdapter();
		adapter.setContext(Robolectric.buildActivity(ZooActivity.class).get());
		// the size obbFileSize.txt gives
		adapter.fileSize = 1000;
		adapter.run();
		assertEquals(ExpansionManagerState.downloading, adapter.manager.state.get());

		// The refusal only arrives through tasks posted to the main looper, so they are run before
		// the error is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ExpansionDownloadError.NetworkError, adapter.getError());
	}
}
