/*
 * Stores log messages in a static list and serves them as a debug HTML page. The handler that
 * setup registers renders the whole list, with a refresh form, on every request.
 */
package lorvario.common.gdx.ios.debug;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import lorvario.common.api.debug.DebugApi;
import lorvario.context.IContext;
import lorvario.util.html.ModelAwareHtmlAdapter;

@Deprecated
public class HtmlLog {
	private static ModelAwareHtmlAdapter htmlHandler;
	private static ArrayList<String> logList;

	public static void log(String theString) {
		log(theString, "");
	}

	public static void log(String theStrings, Object... params) {
		if (HtmlLog.logList == null) {
			logList = new ArrayList<String>();
		}
		// Each call adds two entries, so log("x") adds "x" and then "[]", because its single
		// parameter is an empty string.
		logList.add(String.valueOf(theStrings));
		logList.add(Arrays.toString(params));
	}

	public static void setup(final String logName, IContext context) {
		DebugApi d = context.getBean(DebugApi.class);
		if (d != null) {
			// Only the first setup that finds a DebugApi registers a handler; later calls, even
			// with another name, do nothing.
			if (htmlHandler == null) {
				htmlHandler = new ModelAwareHtmlAdapter() {
					@Override
					public final void processResponse() throws IOException {
						html.commandsForm("refresh");
						// nothing logged yet means the list was never created
						html.propertyTable(logList == null ? new Object[0] : logList
								.toArray(new Object[HtmlLog.logList.size()]));
					}
				};
				d.addHandler(htmlHandler, "/" + logName);
			}
		}
	}

}
