/*
 * processRequest handles a single command; processResponse then renders the current screen with
 * the command manager's queued and running commands, a row per dialog of the current screen, and a
 * form that posts setScreen with the screen, type and value fields.
 */
package lorvario.common.gdx.api.screen.impl.debug;

import java.io.IOException;

import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.screen.impl.GenericTestScreen;
import lorvario.context.annotations.Autowired;
import lorvario.util.html.HtmlAdapter;
import lorvario.util.reflect.ReflectHelper;

/**
 * The current screen with its dialogs and the queued commands. Command "setScreen" switches to
 * the screen class in parameter "screen", handing "type" and "value" on as its params.
 */
public class ScreenHtmlAdapter extends HtmlAdapter {

	@Autowired
	public ScreenApi screenApi;

	@Override
	public void processRequest() throws IOException {
		String screen = get("screen");
		// A request without a "screen" parameter does nothing, even when cmd is setScreen.
		if ("setScreen".equals(cmd) && screen != null) {
			// The class name is resolved by ReflectHelper, and the screen gets the params "type"
			// and "value", the first of which GenericTestScreen.getParamType reads.
			screenApi.setScreen(ReflectHelper.<Screen> getClass(screen), GenericTestScreen.PARAM_TYPE, get(GenericTestScreen.PARAM_TYPE),
					"value", get("value"));
		}
	}

	@Override
	public void processResponse() throws IOException {
		Screen screen = screenApi.getScreen();
		html.propertyTable("screen", screen, "commands", screenApi.commandManager.getCommands().toList(),
				"running", screenApi.commandManager.getRunningCommand().get());
		html.tableHeader("dialog", "state", "model");
		// With no current screen the dialog table is written with its header only.
		if (screen != null) {
			for (DialogView<?, ?> d : screen.getDialogs()) {
				html.tr().td(d.viewType.getName()).td(d.state.get()).td(d.view.getModel()).endTr();
			}
		}
		html.endTable();
		html.form().inputText("screen", null).inputText(GenericTestScreen.PARAM_TYPE, null).inputText("value", null).cmd("setScreen")
				.endForm();
	}
}
