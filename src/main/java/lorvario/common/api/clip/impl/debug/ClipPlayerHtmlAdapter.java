/*
 * Debug page for a clip player: processResponse writes only a "ClipPlayer" heading, while a
 * ClipHtmlAdapter is injected into a field.
 */
package lorvario.common.api.clip.impl.debug;

import java.io.IOException;

import lorvario.common.api.clip.model.transform.TransformClipPlayer;
import lorvario.context.annotations.Autowired;
import lorvario.util.html.HttpQuery;
import lorvario.util.html.ModelAwareHtmlAdapter;

public class ClipPlayerHtmlAdapter extends ModelAwareHtmlAdapter<TransformClipPlayer> {

	@Autowired ClipHtmlAdapter clipAdapter;
	
	@Override
	public void processResponse(HttpQuery query, TransformClipPlayer model) throws IOException {
		query.htmlWriter.h1("ClipPlayer");
	}

}
