/*
 * Debug HTML page for the shared TimeLog. A request may toggle logging or clear the log by
 * command. The response writes a heading with the enabled flag, a command form, and a table in
 * which each root event is flattened into one row per event of its tree.
 */
package lorvario.common.api.time.impl.debug;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lorvario.common.api.time.model.TimeLog;
import lorvario.util.html.HtmlAdapter;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.HttpQuery;

/**
 * Debug page of the TimeLog events, one row each, indented by depth.
 */
public class TimeLogHtmlAdapter extends HtmlAdapter {

	@Override
	public void processRequest(HttpQuery query) throws IOException {
		TimeLog timeLog = TimeLog.getInstance();
		// cmd comes from the base adapter; any other value, such as refresh, changes nothing.
		if ("enable".equals(cmd)) {
			timeLog.enabled = !timeLog.enabled;
		} else if ("clear".equals(cmd)) {
			timeLog.clear();
		}
	}

	@Override
	public void processResponse(HttpQuery query) throws IOException {
		TimeLog timeLog = TimeLog.getInstance();
		HtmlWriter w = query.htmlWriter;
		w.h3("TimeLog, enabled: %s", timeLog.enabled);
		w.form().submitCmd("refresh").submitCmd("enable").submitCmd("clear").endForm();
		w.tableHeader("event", "data", "thread", "begin, ms", "duration, ms", "memory");
		// The rootEvents monitor is held for the whole walk over the roots.
		synchronized (timeLog.rootEvents) {
			for (TimeLog.Event root : timeLog.rootEvents.values()) {
				List<TimeLog.Event> events = TimeLog.asList(root, new ArrayList<TimeLog.Event>());
				for (TimeLog.Event e : events) {
					w.tr().td(indent(e.depth()) + e.id).td(e.data).td(e.threadName).td(e.getRelativeBeginTimeMs())
							.td(e.getDurationMs()).td(e.getDeltaMem()).endTr();
				}
			}
		}
		w.endTable();
	}

	static String indent(int depth) {
		StringBuilder sb = new StringBuilder();
		// Starting at 1 means depth 1 gets an empty prefix and depth 3 gets "- - ".
		for (int i = 1; i < depth; i++) {
			sb.append("- ");
		}
		return sb.toString();
	}
}
