package lorvario.common.gdx.util.debug;

import bsh.Interpreter;

import java.io.IOException;

import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.lang.Callable;
import lorvario.util.lang.StringHelper;

/**
 * BeanShell console, on /bsh: runs the posted script (src, or script) on the gdx thread with "game" and
 * "context" set, and shows its result.
 */
public class GameInfoHtmlAdapter extends ModelAwareHtmlAdapter<GdxContextGame> {

	/** kept from one script to the next, with the names that a script sets */
	final Interpreter interpreter = new Interpreter();

	@Override
	public void processResponse() throws IOException {
		final GdxContextGame game = model;

		final String src = get("src") != null ? get("src") : get("script");

		Object ret = null;
		try {
			ret = GdxHelper.runInUIAndWait(new Callable.CR<Object>() {

				@Override
				public Object call() {
					try {
						interpreter.set("game", game);
						interpreter.set("context", context);

						if(src != null) {
							return interpreter.eval(src);
						}
					} catch(Exception e) {
						return StringHelper.stackTrace(e);
					}
					return null;
				}
			});
		} catch(Exception e) {
			ret = StringHelper.stackTrace(e);
		}

		html.h3("bsh");
		html.form().textarea("src", 100, 10).text(src, true).endTextarea()
				.br().submit("eval").endForm();
		html.textarea("ret", 100, 10).text(ret, true).endTextarea();
		if(src != null) {
			html.pre(String.valueOf(ret));
		}

	}

}
