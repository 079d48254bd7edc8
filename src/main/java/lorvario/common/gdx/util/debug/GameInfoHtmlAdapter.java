package lorvario.common.gdx.util.debug;

import bsh.Interpreter;

import java.io.IOException;

import lorvario.common.gdx.GdxContextGame;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.lang.StringHelper;

public class GameInfoHtmlAdapter extends ModelAwareHtmlAdapter<GdxContextGame> {

	@Override
	public void processResponse() throws IOException {
		GdxContextGame game = model;

		String src = get("src");

		Object ret = null;
		try {
			Interpreter interpreter = new Interpreter();
			interpreter.set("game", game);
			interpreter.set("context", context);

			if(src != null) {
				ret = interpreter.eval(src);
			}
		} catch(Exception e) {
			ret = StringHelper.stackTrace(e);
		}

		html.h3("bsh");
		html.form().textarea("src", 100, 10).text(src, true).endTextarea()
				.br().submit("eval").endForm();
		html.textarea("ret", 100, 10).text(ret, true).endTextarea();

	}

}
