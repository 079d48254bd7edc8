/*
 * Hides all dialogs, runs the filmmaker generator on the UI thread, waits four seconds and taps
 * the filmmaker; it checks nothing.
 */
package com.cm.gfarm.script.general;

import com.cm.gfarm.script.TestScript;

import lorvario.util.lang.LangHelper;

public class FilmmakerTest extends TestScript {
	@Override
	protected void test() {

		hideAllDialogs();
		runInUiThread(new Runnable() {
			@Override
			public void run() {
				getZoo().filmmaker.generator.exec();
			}
		});
		LangHelper.sleep(4000);
		tap("filmmaker");

	}
}
