package lorvario.util.html.jqx;

import lorvario.util.gdx.json.JsonRef;
import lorvario.util.html.HtmlWriter;

/**
 * jqxTabs: renderBegin writes the titles, each tab's content goes between tabBegin and tabEnd.
 */
public class JqxTabs {

	public HtmlWriter html;

	/**
	 * The widget's initTabContent option: a function (tab) called when a tab is first shown.
	 */
	public JsonRef initTabContent;

	String id;

	public void renderBegin(String... titles) {
		html.css("/cp/jqx/styles/jqx.base.css");
		html.includeScript("/cp/jqx/jquery.min.js");
		html.includeScript("/cp/jqx/jqxcore.js");
		html.includeScript("/cp/jqx/jqxtabs.js");
		id = "jqxTabs" + html.nextElementId();
		html.div().attrId(id).ul();
		for(String title : titles) {
			html.li(title);
		}
		html.endUl();
	}

	public void tabBegin() {
		html.div();
	}

	public void tabEnd() {
		html.endDiv();
	}

	public void renderEnd() {
		html.endDiv();
		String options = initTabContent == null ? "{}" : "{initTabContent: " + initTabContent.value + "}";
		html.script(String.format("$(function(){$('#%s').jqxTabs(%s);});", id, options));
	}
}
