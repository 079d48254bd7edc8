/*
 * Debug page for the running GdxContextGame. onBind puts six debugSettings fields into the
 * embedded BeanFormHtmlAdapter. processRequest runs the pause, resume or exit command through
 * GdxHelper.runInUIAndWait. render shows state, game time, render count and failure, then draws
 * the form, which applies posted setting changes as it renders.
 */
package lorvario.common.gdx.util.debug.runtime;

import java.io.IOException;

import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.common.gdx.util.debug.bean.BeanFormHtmlAdapter;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.lang.Callable;

/**
 * Game state and time with the debug settings that steer the running game; commands to pause,
 * resume and exit.
 */
public class RuntimeControlHtmlAdapter extends ModelAwareHtmlAdapter<GdxContextGame> {

	public final BeanFormHtmlAdapter<Object> form = new BeanFormHtmlAdapter<Object>();

	@Override
	protected void onBind(GdxContextGame model) {
		super.onBind(model);
		// Registered on bind because debugSettings belongs to the model, which is only known here.
		form.tree.addRootFields(model.debugSettings, "timeScale", "sleepTime", "skipRender", "skipUpdateSpine",
				"skipRenderSpine", "drawDebug");
	}

	@Override
	public void processRequest() throws IOException {
		if (cmd != null) {
			// The commands go through runInUIAndWait instead of being called on the request
			// thread; an unknown cmd runs the callable and changes nothing.
			GdxHelper.runInUIAndWait(new Callable.CR<Object>() {

				@Override
				public Object call() {
					if ("pause".equals(cmd)) {
						model.pause();
					} else if ("resume".equals(cmd)) {
						model.resume();
					} else if ("exit".equals(cmd)) {
						model.exit();
					}
					return null;
				}
			}, 1000L);
		}
	}

	@Override
	public void render() throws IOException {
		componentHtml("state", model.state.get(), "time", model.time.getTime(), "renders", model.renderCount, "failure",
				model.failure);
		html.commandsForm("pause", "resume", "exit");
		render(form);
	}
}
