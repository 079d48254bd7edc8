package lorvario.util.html.easyui;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.Callable;
import lorvario.util.reflect.PropertyAccessor;

/**
 * An EasyUI datagrid: render writes the table, renderDataScript loads the rows into it. A column
 * shows the row's property at its field path (such as "info.type"), its callback's result, or
 * action buttons.
 */
public class EasyUIDataGrid {

	public static final String PARAM_HASH_CODE = "hashCode";

	public String title;

	public boolean rownumbers;

	public boolean fitColumns;

	String id;

	final List<Column> columns = new ArrayList<Column>();

	public class Column {
		String title;
		String field;
		boolean nodata;
		Callable.CRP<Object, Object> callback;
		String[] hashCodeActions;
		String formParam, formValueField;
		String[] formCmds;

		public Column field(String field) {
			this.field = field;
			return this;
		}

		public Column nodata() {
			nodata = true;
			return this;
		}

		@SuppressWarnings("unchecked")
		public Column callback(Callable.CRP<?, ?> callback) {
			this.callback = (Callable.CRP<Object, Object>) callback;
			return this;
		}

		/**
		 * Links that send each command with the row's hash code.
		 */
		public Column hashCodeActions(String... cmds) {
			hashCodeActions = cmds;
			return this;
		}

		/**
		 * A form that sends each command with param set to the row's valueField.
		 */
		public Column formatterActionForm(String param, String valueField, String... cmds) {
			formParam = param;
			formValueField = valueField;
			formCmds = cmds;
			return this;
		}

		Object getValue(Object row) {
			if(hashCodeActions != null) {
				StringBuilder sb = new StringBuilder();
				for(String cmd : hashCodeActions) {
					sb.append(String.format("<a href='?%s=%s&%s=%d'>%s</a> ", HtmlWriter.PARAM_CMD, cmd, PARAM_HASH_CODE, row.hashCode(), cmd));
				}
				return sb.toString();
			}
			if(formCmds != null) {
				StringBuilder sb = new StringBuilder("<form method='post'>");
				sb.append(String.format("<input type='hidden' name='%s' value='%s'>", formParam, getProperty(row, formValueField)));
				for(String cmd : formCmds) {
					sb.append(String.format("<input type='submit' name='%s' value='%s'>", HtmlWriter.PARAM_CMD, cmd));
				}
				return sb.append("</form>").toString();
			}
			if(callback != null) {
				return callback.call(row);
			}
			return nodata ? null : getProperty(row, field);
		}
	}

	public EasyUIDataGrid title(String title) {
		this.title = title;
		return this;
	}

	public EasyUIDataGrid rownumbers() {
		rownumbers = true;
		return this;
	}

	public EasyUIDataGrid fitColumns() {
		fitColumns = true;
		return this;
	}

	public Column addColumn() {
		Column c = new Column();
		c.field = "c" + columns.size();
		c.title = "";
		columns.add(c);
		return c;
	}

	public Column addColumn(String name) {
		Column c = addColumn();
		c.title = c.field = name;
		return c;
	}

	public EasyUIDataGrid addColumns(String... names) {
		for(String name : names) {
			addColumn(name);
		}
		return this;
	}

	public void render(HtmlWriter w) {
		id = "dg" + w.nextElementId();
		w.tag("table").attrId(id).attrClass("easyui-datagrid").attr("title", title)
				.attr("data-options", String.format("fitColumns:%s,rownumbers:%s,singleSelect:true", fitColumns, rownumbers));
		w.tag("thead").tr();
		for(Column c : columns) {
			w.th().attr("data-options", String.format("field:'%s'", c.field)).text(c.title).endTh();
		}
		w.endTr().end("thead").endTable();
	}

	/**
	 * Loads the rows into the grid written last by render; data is an Iterable of rows or a
	 * single row.
	 */
	public void renderDataScript(HtmlWriter w, Object data) {
		JsonArray rows = new JsonArray();
		for(Object row : data instanceof Iterable ? (Iterable<?>) data : Collections.singletonList(data)) {
			JsonObject o = new JsonObject();
			for(Column c : columns) {
				Object v = c.getValue(row);
				o.addProperty(c.field, v == null ? null : String.valueOf(v));
			}
			rows.add(o);
		}
		w.script().raw(String.format("$(function(){$('#%s').datagrid('loadData', %s);});", id, rows)).endScript();
	}

	/**
	 * A titled grid of the columns; names beginning with "action" become hash code actions.
	 */
	public static void render(HtmlWriter w, String title, Iterable<?> data, String... columns) {
		EasyUIDataGrid grid = new EasyUI(w).dataGrid().title(title).fitColumns();
		for(String name : columns) {
			if(name.startsWith("action")) {
				grid.addColumn(name).hashCodeActions(name);
			} else {
				grid.addColumn(name);
			}
		}
		grid.render(w);
		grid.renderDataScript(w, data);
	}

	static Object getProperty(Object row, String path) {
		// each step is read on the class of the value it reaches, which may hold more than its declared type
		Object value = row;
		for (String name : path.split("\\.")) {
			value = value == null ? null : PropertyAccessor.$(value.getClass(), name).getPropertyNullSafe(value);
		}
		return value;
	}
}
