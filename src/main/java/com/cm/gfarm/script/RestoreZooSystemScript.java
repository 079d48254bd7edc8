/*
 * Prepares the game before another test script runs. If no save file exists for that script, it
 * resets the player and completes the intro. Otherwise it loads the saved zoo on the UI thread and
 * waits for the load to finish. setScript must be called first, because the save file name comes
 * from the target script's simple class name.
 */
package com.cm.gfarm.script;

import com.badlogic.gdx.files.FileHandle;
import com.cm.gfarm.api.zoo.model.ZooType;
import com.cm.gfarm.ui.components.debug.ZooDebugControl;
import com.cm.gfarm.ui.components.dialogs.TermsPolicyView;
import com.cm.gfarm.ui.components.dialogs.WelcomeDialog;
import com.cm.gfarm.ui.components.social.FacebookLoginView;

import java.util.concurrent.atomic.AtomicBoolean;

import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.gdx.util.AsyncSync;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;

public class RestoreZooSystemScript extends TestScript {

	@Autowired
	public PreferencesApi preferencesApi;

	/**
	 * Target test whose simple name selects the save file; must be set before test() runs.
	 */
	private Class<? extends TestScript> script;

	@Override
	protected void test() {
		// Without a save file, the player is reset to a fresh state instead of loading one.
		if (!isZooStateSaveFile()) {
			out("Do forget me for test " + script);
			try {
				doForgetMe();
				// Skips the intro so the target test starts in normal play.
				zoo.intro.debugComplete();
				//turn off facebook login

				registerForAutoClose(FacebookLoginView.class);
				registerForAutoClose(WelcomeDialog.class);

				//do click on terms policy dialog
				if(find(TermsPolicyView.class) != null)
				{
					click(findView(TermsPolicyView.class).acceptButton);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure in the reset is rethrown as a runtime error and stops the run.
				LangHelper.throwRuntime("Error while forgetMe stage", e);
			}
		} else {
			out("Do start state loading for test " + script);
			// The file is read on the test thread, before the UI-thread work that uses its
			// content.
			final FileHandle local = getSaveFile();
			final String loadContent = local.readString();
			runInUiThread(new Runnable() {
				@Override
				public void run() {
					screenApi.dialogManager.hideAllDialogs();
				}
			});
			final AtomicBoolean valid = runInUiThread(new Callable.CR<AtomicBoolean>() {
				@Override
				public AtomicBoolean call() {
					// The zoo is set local both here and inside async() before loadZoo runs.
					zoo.setLocal();

					final AtomicBoolean done = new AtomicBoolean();
					// doWithLoading runs async() and then sync(); the flag is only set once the
					// load finishes.
					zoo.player.doWithLoading(new AsyncSync() {

						@Override
						public void async() throws Exception {
							zoo.setLocal();

							ZooDebugControl.loadZoo(loadContent, zoo, preferencesApi);
						}

						@Override
						public void sync() {
							// sync() sets done and notifies threads waiting on it; this returned
							// object is what the test thread waits on.
							synchronized (done) {
								done.set(true);
								done.notifyAll();
							}
						}
						
						@Override
						public String toString() {
							return "loadPlayerZoo";
						}
					}, ZooType.VISIT, ZooType.VISIT);
					return done;
				}
			});
			LangHelper.wait(valid);

			//do hideAllDialogs
			runInUiThread(new Runnable() {
				@Override
				public void run() {
					screenApi.dialogManager.hideAllDialogs();
				}
			});
			// Waits two seconds after hiding dialogs, before the result is checked.
			LangHelper.sleep(2 * 1000);
			// If the flag was never set, the zoo did not finish loading from the file.
			if(!valid.get())
			{
				LangHelper.throwRuntime("Faied to load file for script "
						+ script + " " + local.file().getAbsolutePath());
			}
		}
	}

	private boolean isZooStateSaveFile() {
		FileHandle local = getSaveFile();
		boolean result = local.exists();
		out("RestoreZooSystemScript.isZooStateSaveFile " + local.file().getAbsolutePath() + " exists " + result);
		return result;
	}

	/**
	 * Looks up the test save named after the target script's simple class name.
	 */
	private FileHandle getSaveFile() {
		String name = script.getSimpleName();
		return getTestSave(name);
	}

	public void setScript(Class<? extends TestScript> script) {
		this.script = script;
	}

}
