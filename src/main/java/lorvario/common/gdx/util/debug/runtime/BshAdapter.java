package lorvario.common.gdx.util.debug.runtime;

import java.io.IOException;

import bsh.Interpreter;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.lang.Callable;
import lorvario.util.lang.StringHelper;

/**
 * BeanShell console: runs the posted script on the gdx thread with "game" and "context" set, and
 * shows its result.
 */
public class BshAdapter extends ModelAwareHtmlAdapter<GdxContextGame> {

	public static final String PARAM_SCRIPT = "script";

	final Interpreter interpreter = new Interpreter();

	@Override
	public void render() throws IOException {
		final String script = get(PARAM_SCRIPT);
		Object result = null;
		if (script != null) {
			try {
				result = GdxHelper.runInUIAndWait(new Callable.CR<Object>() {

					@Override
					public Object call() {
						try {
							interpreter.set("game", model);
							interpreter.set("context", model.context);
							return interpreter.eval(script);
						} catch (Exception e) {
							return e;
						}
					}
				});
			} catch (Exception e) {
				result = e;
			}
		}
		html.formPost().textarea(PARAM_SCRIPT, 100, 10).text(script).endTextarea().br().submit("eval").endForm();
		if (result instanceof Throwable) {
			html.pre(StringHelper.getStackTrace((Throwable) result));
		} else if (script != null) {
			html.pre(String.valueOf(result));
		}
	}
}
