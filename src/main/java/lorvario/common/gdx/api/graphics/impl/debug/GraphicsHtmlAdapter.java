/*
 * Writes a debug HTML section with headed lists of the skin and font names held by graphicsApi.
 */
package lorvario.common.gdx.api.graphics.impl.debug;

import java.io.IOException;

import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.context.annotations.Autowired;
import lorvario.util.html.HtmlAdapter;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.HttpQuery;

/**
 * Lists the loaded skins, fonts and atlases.
 */
public class GraphicsHtmlAdapter extends HtmlAdapter {

	@Autowired
	GraphicsApi graphicsApi;

	@Override
	public void processResponse(HttpQuery query) throws IOException {
		HtmlWriter w = query.htmlWriter;
		w.h3("Skins");
		w.ul();
		for (String name : graphicsApi.skins.keys()) {
			w.li(name);
		}
		w.endUl();
		w.h3("Fonts");
		w.ul();
		for (String name : graphicsApi.fonts.keys()) {
			w.li(name);
		}
		w.endUl();
		// The default atlas manager then writes its part with the same writer, so its output
		// follows the font list.
		graphicsApi.defaultAtlasManager.processResponse(query.response, w);
	}
}
