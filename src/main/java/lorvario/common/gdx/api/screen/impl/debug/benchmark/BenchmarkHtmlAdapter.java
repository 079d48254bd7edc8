/*
 * Renders a refresh form and one property table, with every figure read at the moment the page is
 * written.
 */
package lorvario.common.gdx.api.screen.impl.debug.benchmark;

import com.badlogic.gdx.Gdx;

import java.io.IOException;

import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.html.HtmlAdapter;

/**
 * Frame figures of the last frame: rate, update and render times, render calls.
 */
public class BenchmarkHtmlAdapter extends HtmlAdapter {

	@Autowired
	public GdxContextGame game;

	@Override
	public void processResponse() throws IOException {
		html.commandsForm("refresh");
		// The update and render times are divided by 1e6 to show milliseconds, so 16000000 shows
		// as 16.0.
		html.propertyTable("fps", Gdx.graphics.getFramesPerSecond(), "frames", game.renderCount,
				"update ms", game.timeUpdate / 1e6f, "render ms", game.timeRender / 1e6f, "render calls", GdxHelper.renderCalls);
	}
}
