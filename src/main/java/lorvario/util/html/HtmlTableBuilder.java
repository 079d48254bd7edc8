/*
 * Writes the source objects as a table whose columns are the public instance fields of the first
 * object's class, minus those named in columnsRemove. Every row reads those same fields, so all
 * objects should have them. An empty source writes nothing.
 */
package lorvario.util.html;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lorvario.util.lang.LangHelper;

/**
 * A table of the source objects with a column for each public field of the first one.
 */
public class HtmlTableBuilder implements HtmlReportWriter {

	public Iterable<?> source;

	public final List<String> columnsRemove = new ArrayList<String>();

	@Override
	public void htmlReport(HtmlWriter w) {
		Iterator<?> it = source.iterator();
		if(!it.hasNext()) {
			return;
		}
		List<Field> columns = new ArrayList<Field>();
		List<String> names = new ArrayList<String>();
		// Columns follow the order getFields returns, which Java does not guarantee.
		for(Field f : it.next().getClass().getFields()) {
			if(!Modifier.isStatic(f.getModifiers()) && !columnsRemove.contains(f.getName())) {
				columns.add(f);
				names.add(f.getName());
			}
		}
		w.tableHeader(names.toArray());
		try {
			for(Object o : source) {
				w.tr();
				for(Field f : columns) {
					w.td(f.get(o));
				}
				w.endTr();
			}
		} catch(IllegalAccessException e) {
			LangHelper.handleRuntime(e);
		}
		w.endTable();
	}
}
