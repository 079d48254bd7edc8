/*
 * Debug page for the bound GameRecorder: processRequest maps the "record", "play" and "stop"
 * commands onto it, and render shows its mode, the size of a full saved recording and each stack
 * trace its ErrorRecorder holds.
 */
package lorvario.common.gdx.util.debug;

import java.io.IOException;

import lorvario.common.gdx.util.recorder.ErrorRecorder;
import lorvario.common.gdx.util.recorder.GameRecorder;
import lorvario.util.html.ModelAwareHtmlAdapter;

/**
 * The recorder's mode, events and errors, with commands to record, play and stop.
 */
public class GameRecorderHtmlAdapter extends ModelAwareHtmlAdapter<GameRecorder> {

	@Override
	public void processRequest() throws IOException {
		if ("record".equals(cmd)) {
			model.record();
		} else if ("play".equals(cmd)) {
			model.play();
		} else if ("stop".equals(cmd)) {
			model.stop();
		}
	}

	@Override
	public void render() throws IOException {
		// The byte count comes from serializing the whole recording, so every render pays for a
		// complete save.
		componentHtml("mode", model.mode.get(), "bytes", model.saveBytes().length);
		html.commandsForm("record", "play", "stop");
		html.h3("Errors");
		for (String stack : model.getRecorder(ErrorRecorder.class).stacks) {
			html.pre(stack);
		}
	}
}
