package lorvario.util.html.easyui;

import lorvario.util.html.HtmlWriter;

/**
 * jQuery EasyUI widgets on a debug page; the library is loaded from the debug server's resources.
 */
public class EasyUI {

	public final HtmlWriter html;

	public EasyUI(HtmlWriter html) {
		this.html = html;
		html.css("/cp/easyui/themes/default/easyui.css");
		html.includeScript("/cp/easyui/jquery.min.js");
		html.includeScript("/cp/easyui/jquery.easyui.min.js");
	}

	public EasyUIDataGrid dataGrid() {
		return new EasyUIDataGrid();
	}

	public EasyUITabs tabs() {
		return new EasyUITabs(html);
	}
}
