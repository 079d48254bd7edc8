/*
 * Writes EasyUI tabs as nested divs: call begin, then one beginTab and endTab pair per titled
 * panel, then end.
 */
package lorvario.util.html.easyui;

import lorvario.util.html.HtmlWriter;

public class EasyUITabs {

	final HtmlWriter html;

	public EasyUITabs(HtmlWriter html) {
		this.html = html;
	}

	public void begin() {
		html.div().attrClass("easyui-tabs");
	}

	public void beginTab(String title) {
		html.div().attr("title", title).attrStyle("padding:4px");
	}

	public void endTab() {
		html.endDiv();
	}

	public void end() {
		html.endDiv();
	}
}
